/*
 * Lists a device's stored details that carry a learn flag, one button per row, and lets the user
 * either pick one as the timer value or toggle several as scene actions on the hosting
 * IrSceneActivity. onCreate reads the newInstance arguments. onCreateView then asks the activity
 * for its type (mode), fixes a learn-data range from the kinds, and runs loadLearnedItems to fill
 * models from IRSwitchDetailDao and restore earlier choices before CellAdapter is bound. In mode 1
 * a single row is chosen, tracked by selectedButton, selectedLearnData and selectedIndex, and
 * pushed out through setTimerValue. In other modes each tap adds or removes a SceneIRDetail keyed
 * by learn data through putDetail and removeDetail. The host must be an IrSceneActivity, because
 * getActivity() is cast to it in several places.
 */
package com.oblator.irswitch.scene;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.oblator.data.IRSwitchDetailDao;
import com.oblator.irswitch.PickerView;
import com.oblator.model.AirModel;
import com.oblator.model.IRSwitchDetail;
import com.oblator.model.SceneIRDetail;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ZidingyiSceneFragment extends Fragment implements PickerView.OnSelectListener {
    /**
     * Learn data of the row chosen in mode 1, or 0 after a deselect. It is the value passed to
     * setTimerValue.
     */
    int selectedLearnData;
    private ListView listView;

    private CellAdapter adapter;

    /**
     * Rows shown by the list. CellAdapter receives this same list object, so flags set here appear
     * after notifyDataSetChanged.
     */
    private List<AirModel> models;
    private Context context;

    private String deviceName = null;
    private String mac = null;
    private String detailName = null;
    private String deviceKey;
    /**
     * newInstance stores one value under both "kind" and "host_kind", so a fragment built that way
     * has kind equal to hostKind.
     */
    private int kind;
    private int hostKind;

    /**
     * Inclusive bounds of learn data treated as this device's keys. They are set in onCreateView
     * before loadLearnedItems uses them.
     */
    private int rangeMin;
    private int rangeMax;

    private String sceneName;
    private int mode;

    /**
     * Button drawn green in mode 1. getView clears it when a recycled button is rebound to another
     * key.
     */
    Button selectedButton;
    /**
     * Learn data of the chosen key minus one; -1 when nothing is chosen.
     */
    private int selectedIndex = -1;

    private ImageButton addButton;

    private int[] buttonIds = new int[15];
    private int[] learnValues = new int[15];
    private String[] itemNames = new String[15];
    private int[] itemValues = new int[15];
    private String[] sceneItemNames = new String[15];
    private int[] sceneItemValues = new int[15];

    /**
     * Puts the values into the argument Bundle, which the framework keeps across fragment
     * re-creation. onCreate reads them back under the same keys.
     */
    public static ZidingyiSceneFragment newInstance(String sceneName, String mac, String devicename, int kind) {
        ZidingyiSceneFragment zidingyiSceneFragment = new ZidingyiSceneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mac", mac);
        bundle.putString("device_name", devicename);
        bundle.putString("scene_name", sceneName);
        bundle.putInt("host_kind", kind);
        bundle.putInt("kind", kind);
        zidingyiSceneFragment.setArguments(bundle);
        return zidingyiSceneFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = super.getArguments();
        // Without arguments the strings stay null and the kinds stay 0.
        if (args != null) {
            mac = args.getString("mac");
            deviceName = args.getString("device_name");
            sceneName = args.getString("scene_name");
            // A null part is concatenated as the text "null".
            deviceKey = mac + deviceName;

            kind = args.getInt("kind");
            hostKind = args.getInt("host_kind");
        }
    }

    public void onDetach() {
        super.onDetach();
        // Drops the activity reference after detach. onAttach and onCreateView set it again.
        this.context = null;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a FragmentActivity.
        this.context = (FragmentActivity) activity;
    }

    private int spareCount = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        context = getActivity();

        // mode must be known before loadLearnedItems and the adapter run, since both branch on
        // mode 1.
        this.mode = ((IrSceneActivity) getActivity()).getType();

        View rootView = inflater.inflate(R.layout.ir_zidingyi_layout, container, false);
        this.models = new ArrayList<AirModel>();

        // range of learn codes that belong to this device kind
        if (hostKind == 6) {
            // Host kind 6 spans 65..94, which joins the three 10-value blocks below.
            rangeMin = 65;
            rangeMax = 94;
        } else if (kind == 54) {
            rangeMin = 65;
            // Kind 54 gives 65..74, since rangeMin + 10 - 1 = 74.
            rangeMax = rangeMin + 10 - 1;
        } else if (kind == 56) {
            rangeMin = 75;
            // Kind 56 gives 75..84.
            rangeMax = rangeMin + 10 - 1;
        } else {
            // Every other kind gives 85..94.
            rangeMin = 85;
            rangeMax = rangeMin + 10 - 1;
        }

        // Needs models created and the range set, both done just above.
        loadLearnedItems();

        this.listView = ((ListView) rootView.findViewById(R.id.ir_zidingyi_listview));
        this.adapter = new CellAdapter(context, this.models);
        this.listView.setAdapter(this.adapter);

        addButton = (ImageButton) rootView.findViewById(R.id.ir_zidingyi_add);
        // INVISIBLE hides the add button but keeps its layout space.
        addButton.setVisibility(View.INVISIBLE);

        return rootView;
    }

    /**
     * Returns true only for a live IrSceneActivity whose canAddDetail allows another detail. A
     * refusal shows a message and returns false. A missing, destroyed or different activity also
     * returns false, but with no message.
     */
    private boolean checkItemLimit() {
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed()) {
            if (activity instanceof IrSceneActivity) {
                IrSceneActivity irActivity = (IrSceneActivity) activity;
                if (irActivity.canAddDetail() == false) {
                    String strNotGreater = "Not greater than 6 items";
                    irActivity.showMessage(strNotGreater);
                    return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Every stored detail with a non-zero learn flag becomes a model, whether or not its learn
     * data is in range. The range only limits which earlier choices are restored afterwards.
     */
    private void loadLearnedItems() {
        List<IRSwitchDetail> details = IRSwitchDetailDao.getInstance().findByMacAndName(mac, deviceName);
        if ((details != null) && (details.size() > 0)) {
            for (IRSwitchDetail detail : details) {
                if (detail.isLearnFlag() != 0) {
                    this.models.add(new AirModel(detail.getDetailName(), null, 0, detail.getLearnData()));
                }
            }

        }

        if (mode == 1) {

            // Mode 1 restores the timer choice. The activity's timer value is kept only if it lies
            // in the range and equals some stored detail's learn data.
            List<IRSwitchDetail> timerDetails = IRSwitchDetailDao.getInstance().findByMacAndName(mac, deviceName);

            if ((timerDetails == null) || (timerDetails.size() <= 0))
                return;

            int selectedData = ((IrSceneActivity) getActivity()).getTimerValue();

            // Example: with range 65..74 a timer value of 80 returns here, leaving selectedIndex
            // unchanged.
            if (selectedData < rangeMin || selectedData > rangeMax)
                return;

            for (IRSwitchDetail detail : timerDetails) {

                int data = detail.getLearnData();
                if (data < rangeMin || data > rangeMax)
                    continue;

                // A match stores the value minus one, so 70 becomes 69. getView compares rows
                // against selectedIndex + 1.
                if (data == selectedData)
                    selectedIndex = selectedData - 1;
            }

        } else {
            // In other modes the models are marked from the detail map the activity already holds,
            // which is keyed by learn data.
            if (this.models == null || this.models.size() <= 0) {
                return;
            }

            SparseArray<SceneIRDetail> sparseArray = ((IrSceneActivity) getActivity()).getIrDetails();
            if (sparseArray == null || sparseArray.size() <= 0) {
                return;
            }

            int i = 0;
            int n = sparseArray.size();
            while (i < n) {
                int key = sparseArray.keyAt(i);
                // Keys outside the range are skipped. Example: with range 85..94, a key of 70
                // marks nothing.
                if (key < rangeMin || key > rangeMax) {
                    ++i;
                    continue;
                }

                // Only the first model whose learn data equals the key is flagged, because of the
                // break.
                for (AirModel m : this.models) {
                    if (m != null && m.getLearnData() == key) {
                        m.setLearnFlag(1);
                        break;
                    }
                }

                ++i;
            }

        }

    }

    /**
     * Per-row holder kept in the row view's tag. It caches only the button.
     */
    static final class CellHolder {
        public Button button;
    }

    /**
     * Adapter over the shared models list. Green text marks a chosen row and 0xff555555 gray marks
     * any other row.
     */
    public final class CellAdapter extends BaseAdapter {
        CellHolder holder;
        private Context context;
        private List<AirModel> models;

        public CellAdapter(Context context, List<AirModel> models) {
            this.context = context;
            this.models = models;
        }

        /**
         * A null list counts as empty.
         */
        public final int getCount() {
            int i = 0;
            if (this.models != null)
                i = this.models.size();
            return i;
        }

        /**
         * Every row reports the same id, 0.
         */
        public final long getItemId(int position) {
            return 0L;
        }

        public final Object getItem(int position) {
            Object item = null;
            if (this.models != null)
                item = this.models.get(position);
            return item;
        }

        public final View getView(final int position, View convertView, ViewGroup parent) {
            final AirModel model = this.models.get(position);
            // New rows are inflated with a holder. Recycled rows reuse the holder from their tag.
            if (convertView == null) {
                this.holder = new CellHolder();

                convertView = LayoutInflater.from(this.context).inflate(
                        R.layout.ir_zidingyi_cell, null);

                convertView.setTag(this.holder);
            } else {
                this.holder = ((CellHolder) convertView.getTag());
            }

            // The listener is replaced on each bind, so a recycled button always acts on the model
            // and position of its current row.
            this.holder.button = ((Button) convertView.findViewById(R.id.customize_button));
            this.holder.button.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    Button btn = (Button) view;
                    // The position comes from the tag set further down in this bind.
                    int pos = (Integer) btn.getTag();

                    if (mode == 1) {
                        // Mode 1 allows one choice. The previously chosen button is grayed before
                        // another is taken.
                        if (selectedButton != null && selectedButton != view) {
                            selectedButton.setTextColor(0xff555555);// gray
                        }
                        // Tapping the chosen button again deselects it. The data resets to 0 and
                        // the index to -1, and the activity's timer value is set to 0.
                        if (view == selectedButton) {
                            btn.setTextColor(0xff555555);
                            selectedButton = null;
                            selectedLearnData = 0;
                            selectedIndex = -1;
                            ((IrSceneActivity) getActivity()).setTimerValue(selectedLearnData);
                            return;
                        }
                        // Otherwise the row becomes the choice. Learn data 70 sets selectedIndex
                        // to 69 and the timer value to 70.
                        btn.setTextColor(Color.GREEN);
                        selectedButton = btn;
                        selectedLearnData = model.getLearnData();
                        selectedIndex = selectedLearnData - 1;
                        ((IrSceneActivity) getActivity()).setTimerValue(selectedLearnData);
                    } else {
                        // Other modes toggle the row's model. A flagged model is removed from the
                        // activity by its learn data. An unflagged one is added only if
                        // checkItemLimit allows it.
                        AirModel airModel = models.get(pos);
                        if (airModel == null) {
                            return;
                        }
                        if (airModel.getLearnFlag() == 1) {
                            airModel.setLearnFlag(0);
                            int k = airModel.getLearnData();
                            IrSceneActivity sceneActivity = (IrSceneActivity) getActivity();
                            sceneActivity.removeDetail(k);
                            adapter.notifyDataSetChanged();
                        } else {
                            // On refusal the method returns before the flag changes, so the row
                            // stays gray.
                            if (!checkItemLimit())
                                return;
                            if (checkItemLimit()) {
                                // The detail stores the row text and learn data as strings. It is
                                // filed under the learn data, the same key that removeDetail uses
                                // and loadLearnedItems matches.
                                SceneIRDetail sceneDetail = new SceneIRDetail();
                                sceneDetail.setIrName(deviceName);
                                sceneDetail.setIrKind(kind);
                                sceneDetail.setIrLocate(String.valueOf(airModel.getText()));
                                sceneDetail.setIrValue(String.valueOf(airModel.getLearnData()));
                                sceneDetail.setScenenName(sceneName);
                                sceneDetail.setSwitchMac(mac);

                                DeviceUtils.init();

                                ((IrSceneActivity) getActivity()).putDetail(airModel.getLearnData(), sceneDetail);
                            }
                            // The flag is set after the detail is stored. The redraw then turns
                            // the row green.
                            airModel.setLearnFlag(1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            // Records the position that the click handler reads back.
            this.holder.button.setTag(Integer.valueOf(position));
            this.holder.button.setText(model.getText());

            if (mode == 1) {
                // In mode 1 the row whose learn data equals selectedIndex + 1 turns green and
                // becomes selectedButton.
                if (model.getLearnData() == selectedIndex + 1) {
                    this.holder.button.setTextColor(Color.GREEN);
                    selectedButton = this.holder.button;
                    selectedLearnData = model.getLearnData();
                } else {
                    this.holder.button.setTextColor(0xff555555);
                    // A recycled button that held the choice but now shows another key is
                    // released, so a later tap does not gray the wrong row.
                    if (selectedButton == this.holder.button) {
                        selectedButton = null;
                    }
                }
            } else if (model.getLearnFlag() == 0) {
                this.holder.button.setTextColor(0xff555555);
            } else {
                this.holder.button.setTextColor(Color.GREEN);
            }
            return convertView;
        }
    }

    /**
     * Takes a learn data value and stores it minus one, so 70 becomes 69. The redraw then
     * highlights the row with learn data 70. It does not call setTimerValue, and the adapter
     * exists only after onCreateView.
     */
    public final void setSelectedIndex(int index) {
        this.selectedIndex = index - 1;
        this.adapter.notifyDataSetChanged();
    }

    public void onResume() {
        DeviceUtils.init();
        super.onResume();
    }
}
