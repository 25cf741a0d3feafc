/*
 * Builds and maintains a settings list. onLazyLoad creates one tagged MyCommonListItemView per
 * entry, groups the entries into sections of mGroupListView, and routes every click through a
 * single listener that switches on the view's Integer tag. Most entries are gated by
 * DeviceUtils.isIntervalElapsed. Entries that need an account send the user to NewLoginActivity
 * when the application's user uid is empty. Changes made elsewhere arrive through markUpdate,
 * which refreshes the login row, the language and area details and the avatar at once when
 * visible, or sets updateFlag so onVisible does it later. The host activity must be a
 * MainActivity, which several handlers cast to.
 */
package com.oblator.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblator.base.RxBaseActivity;
import com.oblator.base.RxBaseFragment;
import com.oblator.jpush.CommonUtils;
import com.oblator.module.common.FamilyActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.module.common.MainPageStyleActivity;
import com.oblator.module.common.NewChangePwdActivity;
import com.oblator.module.common.NewLoginActivity;
import com.oblator.swit.oblator.AboutUsActivity;
import com.oblator.swit.oblator.R;
import com.oblator.swit.oblator.elanbon.ShowEQActivity;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.PrefUtils;
import com.oblator.utils.views.MyCommonListItemView;
import com.oblator.utils.views.MyGroupListView;
import com.velmevan.demo.MYApplication;

import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SettingFragment extends RxBaseFragment
{
    /**
     * Rows created by onLazyLoad. They stay null until that build runs, which is why
     * refreshLoginState and refreshAvatar null-check the rows they touch.
     */
    private MyCommonListItemView userItem;
    private MyCommonListItemView changePwdItem;
    private MyCommonListItemView familyItem;
    private MyCommonListItemView areaItem;
    private MyCommonListItemView languageItem;
    private MyCommonListItemView aboutItem;
    private MyCommonListItemView manualItem;
    private MyCommonListItemView loginItem;
    private MyCommonListItemView elecItem;
    private MyCommonListItemView styleItem;

    /**
     * Bound by SettingFragment_ViewBinding; onLazyLoad returns before building anything while it
     * is still null.
     */
    @BindView(R.id.groupListView)
    MyGroupListView mGroupListView;

    /**
     * Application object, fetched in onLazyLoad before any row exists or lazily in
     * refreshLoginState. Clicks can only come from rows built after it is set, so the handlers
     * read it without a null check.
     */
    private MYApplication app;

    /**
     * Tags stored on each row and matched by the click listener's switch. As final fields with
     * constant initializers they are compile-time constants, which case labels require, and each
     * value must stay distinct.
     */
    final private int tagUserInfo = 0;
    final private int tagFamily = 1;
    final private int tagChangePwd = 2;
    final private int tagArea = 3;
    final private int tagLanguage = 4;
    final private int tagAbout = 5;
    final private int tagManual = 6;
    final private int tagLogin = 7;
    final private int tagLoginActivity = 8;
    final private int tagElec = 9;
    final private int tagStyle = 10;

    final private String logTag = "SettingFraPPP";

    /**
     * Set when markUpdate arrives while the fragment is hidden. onVisible consumes it, and
     * onLazyLoad clears it because a fresh build already reflects the current state.
     */
    private boolean updateFlag = false;

    public SettingFragment()
    {
        super();
    }

    public static SettingFragment newInstance()
    {
        return new SettingFragment();
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.setting_layout;
    }

    /**
     * Triggers the lazy build here as well; it only proceeds if onLazyLoad's own conditions hold
     * at this moment.
     */
    @Override
    protected final void initData(Bundle arguments)
    {
        onLazyLoad();
    }

    /**
     * Refreshes the login-dependent rows immediately when the fragment is visible, and otherwise
     * defers the refresh to the next onVisible through updateFlag.
     */
    public final void markUpdate(boolean flag) {
        new StringBuilder("setUpdateFlag:").append(true);
        DeviceUtils.init();
        if (isVisibleToUser) {
            refreshLoginState();
        } else {
            updateFlag = true;
        }
    }

    /**
     * Single listener shared by every row: the tag read below decides the action, so each view
     * passed to addItem must carry an Integer tag or the unboxing cast fails.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener()
    {
        @Override
        public final void onClick(View v)
        {
            int tag = (Integer) v.getTag();
            switch (tag)
            {
                // Opens the avatar picker on the host MainActivity, with none of the interval or
                // login checks the other entries use.
                case tagUserInfo:
                {
                    MainActivity activity = (MainActivity)hostActivity;
                    activity.showAvatarPicker();
                }
                break;

                case tagFamily:
                {
                    // Login gate: with an empty user uid the host activity is registered with the
                    // application and NewLoginActivity opens for a result with request code 0;
                    // otherwise the family screen opens.
                    if (DeviceUtils.isIntervalElapsed()) {

                        String uid = app.getUserUid();
                        if (TextUtils.isEmpty(uid)) {
                            app.addActivity(hostActivity);
                            Intent intent = new Intent(hostActivity, NewLoginActivity.class);
                            ((RxBaseActivity) hostActivity).startActivityForResultWithAnim(intent, 0);
                        } else {
                            Intent intent = new Intent(hostActivity, FamilyActivity.class);
                            ((RxBaseActivity) hostActivity).startActivityWithAnim(intent);
                        }
                    }
                }
                break;

                case tagChangePwd:
                {
                    // Both branches register the host activity and start for a result with request
                    // code 0; a logged-in user gets NewChangePwdActivity with the extra type set
                    // to 2.
                    if (DeviceUtils.isIntervalElapsed()) {
                        String uid = app.getUserUid();
                        if (TextUtils.isEmpty(uid)) {
                            app.addActivity(hostActivity);
                            Intent intent = new Intent(hostActivity, NewLoginActivity.class);
                            ((RxBaseActivity) hostActivity).startActivityForResultWithAnim(intent, 0);
                        } else {
                            app.addActivity(hostActivity);
                            Intent intent = new Intent(hostActivity, NewChangePwdActivity.class);
                            intent.putExtra("type", 2);
                            ((RxBaseActivity) hostActivity).startActivityForResultWithAnim(intent, 0);
                        }
                    }
                }
                break;

                case tagArea:
                {
                    // Area and language clicks are ignored until the interval has elapsed and the
                    // host reports isHomeReady; either failed check returns from onClick without
                    // feedback.
                    if (!DeviceUtils.isIntervalElapsed()) {
                        return ;
                    }
                    MainActivity activity = (MainActivity)hostActivity;
                    if (!activity.isHomeReady()) {
                        return ;
                    }
                    activity.showAreaChooser();
                }
                break;

                case tagLanguage:
                {
                    if (!DeviceUtils.isIntervalElapsed()) {
                        return ;
                    }
                    MainActivity activity = (MainActivity)hostActivity;
                    if (!activity.isHomeReady()) {
                        return ;
                    }
                    activity.showLanguageDialog();
                }
                break;

                case tagAbout:
                {
                    if (!DeviceUtils.isIntervalElapsed()) {
                        return ;
                    }
                    Intent intent = new Intent(hostActivity, AboutUsActivity.class);
                    ((RxBaseActivity)hostActivity).startActivityWithAnim(intent);
                }
                break;

                case tagManual:
                {
                    if (!DeviceUtils.isIntervalElapsed()) {
                        return ;
                    }
                    // The alternate address is chosen when the saved choose_lan preference is
                    // exactly zh-rTW, or else when the default locale string contains one of the
                    // listed zh_TW spellings or zh_CN_#Hant. For example, a preference of en on a
                    // zh_TW device still picks the alternate address, because a non-matching
                    // preference falls through to the locale test.
                    String url = "http://www.vendor-support.example/en/support.html";
                    String pref_lan = PrefUtils.getString("choose_lan", null);
                    if (pref_lan != null && pref_lan.equals("zh-rTW")) {
                        url = "http://www.vendor-tw.example";
                    } else {
                        // Locale.toString appends a script as a _# suffix, so a CN locale with the
                        // Hant script prints as zh_CN_#Hant and matches the last test.
                        String local = Locale.getDefault().toString();
                        if (local != null &&
                                (local.contains("zh_TW") || local.contains("zh_tw") ||
                                        local.contains("zh_Tw") || local.contains("zh_tW") ||
                                        local.contains("zh_CN_#Hant"))) {
                            url = "http://www.vendor-tw.example";
                        }
                    }

                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(android.net.Uri.parse(url));
                        // If no activity resolves the VIEW intent, it is retried with an explicit
                        // component for the platform's stock browser. Any launch failure,
                        // including that component being absent, is caught and only printed.
                        if (MainActivity.isIntentResolvable(hostActivity, intent)) {
                            ((MainActivity) hostActivity).startActivityWithAnim(intent);
                        } else {
                            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                            ((MainActivity) hostActivity).startActivityWithAnim(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                case tagLogin:
                {
                    if (!DeviceUtils.isIntervalElapsed())
                    {
                        return;
                    }
                    MainActivity activity = (MainActivity) hostActivity;
                    if (!activity.isHomeReady())
                    {
                        return;
                    }
                    // The same row acts as logout or login depending on the uid at click time. A
                    // logged-in user is logged out through the host's sendPushLogout; otherwise
                    // the login screen opens for a result.
                    String uid = app.getUserUid();
                    if (!TextUtils.isEmpty(uid))
                    {
                        activity.sendPushLogout();
                    }
                    else
                    {
                        app.addActivity(hostActivity);
                        Intent intent = new Intent(hostActivity, NewLoginActivity.class);
                        activity.startActivityForResultWithAnim(intent, 0);
                    }
                }
                break;

                case tagLoginActivity:
                {
                    // Opens the login screen directly, without the application registration or
                    // result request that the other login paths use.
                    Intent intent = new Intent(hostActivity, NewLoginActivity.class);
                    ((RxBaseActivity) hostActivity).startActivityWithAnim(intent);
                }
                break;

                case tagElec:
                {
                    // No interval check here. When logged in, the uid extra carries
                    // app.serverAddress if it is non-null, and the user uid otherwise.
                    String uid = app.getUserUid();
                    if (TextUtils.isEmpty(uid)) {
                        app.addActivity(hostActivity);
                        Intent intent = new Intent(hostActivity, NewLoginActivity.class);
                        ((RxBaseActivity) hostActivity).startActivityForResultWithAnim(intent, 0);
                    } else {
                        Intent intent = new Intent(hostActivity, ShowEQActivity.class);
                        if (app.serverAddress != null) {
                            intent.putExtra("uid", app.serverAddress);
                        } else {
                            intent.putExtra("uid", app.getUserUid());
                        }
                        ((MainActivity) hostActivity).startActivityWithAnim(intent);
                    }
                }
                break;

                case tagStyle:
                {
                    // Opens MainPageStyleActivity unconditionally, with no interval or login
                    // check.
                    DeviceUtils.init();
                    Intent intent = new Intent(hostActivity, MainPageStyleActivity.class);
                    ((MainActivity) hostActivity).startActivityWithAnim(intent);
                }
                break;

                default:
                {
                }
                break;
            }
        }
    };

    /**
     * 懒加载：可见且数据未加载时才构建设置列表
     */
    @Override
    public final void onLazyLoad()
    {
        // The build proceeds only when the inherited isDataLoaded flag is true and the fragment is
        // visible. The flag is cleared at once, so repeated calls from initData and visibility
        // changes add rows to mGroupListView only once, until the flag is set true again.
        DeviceUtils.init();
        if (!isDataLoaded || !isVisibleToUser)
        {
            return;
        }
        else
        {
            DeviceUtils.init();
            isDataLoaded = false;
        }

        // A fresh build reads the current login, language and area state, so any deferred refresh
        // is no longer needed.
        updateFlag = false;

        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();

        // isDataLoaded is already false here. If the list view is not bound yet, this call ends
        // without building, and later calls skip the build too until the flag is set again.
        if (mGroupListView == null) return;
        // The user row starts with lastToken as its text, and string concatenation turns a null
        // token into the text null. refreshAvatar at the end of this method replaces the text
        // according to login state.
        userItem = mGroupListView.createItemView(app.lastToken + "");
        userItem.setOrientation(LinearLayout.HORIZONTAL);
        userItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
        userItem.setTag(tagUserInfo);
        styleItem = mGroupListView.createItemView(getResources().getString(R.string.main_device_style));
        styleItem.setOrientation(LinearLayout.HORIZONTAL);
        styleItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
        styleItem.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.home_style));
        styleItem.setTag(tagStyle);
        familyItem = mGroupListView.createItemView(getResources().getString(R.string.family_manage));
        familyItem.setOrientation(LinearLayout.HORIZONTAL);
        familyItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
        familyItem.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.family_manage));
        familyItem.setTag(tagFamily);
        changePwdItem = mGroupListView.createItemView(getResources().getString(R.string.change_pwd));
        changePwdItem.setOrientation(LinearLayout.HORIZONTAL);
        changePwdItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
        changePwdItem.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.change_pass));
        changePwdItem.setTag(tagChangePwd);
        areaItem = mGroupListView.createItemView(getResources().getString(R.string.currenterea));
        areaItem.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.area));
        // The area and language rows show a label / value detail taken from the host activity;
        // refreshLoginState rebuilds these same strings later.
        areaItem.setDetailText(getResources().getString(R.string.currenterea) + " / " + ((MainActivity)hostActivity).getAreaName());
        areaItem.setTag(tagArea);
        languageItem = mGroupListView.createItemView(getResources().getString(R.string.language));
        languageItem.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.language));
        // pref_lan is null when no choose_lan preference is stored, and that null is passed
        // straight to getLanguageName.
        String pref_lan = PrefUtils.getString("choose_lan", null);
        languageItem.setDetailText(getResources().getString(R.string.language) + " / " + ((MainActivity)hostActivity).getLanguageName(pref_lan));
        languageItem.setTag(tagLanguage);
        // The version row is laid out vertically, with the app's version name as its detail text.
        aboutItem = mGroupListView.createItemView(getResources().getString(R.string.version));
        aboutItem.setOrientation(LinearLayout.VERTICAL);
        aboutItem.setDetailText(CommonUtils.getVersionName(MYApplication.getAppContext()));
        aboutItem.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.about_us));
        aboutItem.setTag(tagAbout);
        manualItem = mGroupListView.createItemView(getResources().getString(R.string.usemanual));
        manualItem.setOrientation(LinearLayout.HORIZONTAL);
        manualItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
        manualItem.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.book_help));
        manualItem.setTag(tagManual);
        elecItem = mGroupListView.createItemView(getResources().getString(R.string.elec_consume_l8));
        elecItem.setOrientation(LinearLayout.HORIZONTAL);
        elecItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
        elecItem.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.home_elec));
        elecItem.setTag(tagElec);
        loginItem = null;

        // The login row's text and icon follow the uid at build time, and refreshLoginState
        // updates them later. Its tag stays tagLogin either way, so the click handler re-checks
        // the uid.
        if (TextUtils.isEmpty(app.getUserUid())) {
            loginItem = mGroupListView.createItemView(getResources().getString(R.string.login));
            loginItem.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.left_log_in));
        } else {
            loginItem = mGroupListView.createItemView(getResources().getString(R.string.logout));
            loginItem.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.left_log_out));
        }
        loginItem.setOrientation(LinearLayout.HORIZONTAL);
        loginItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
        loginItem.setTag(tagLogin);

        // Eight sections are added, all sharing the same listener. Area with language and about
        // with manual share one section each; every other row has its own.
        MyGroupListView.newSection(hostActivity).addItem(userItem, itemClickListener).addTo(mGroupListView);
        MyGroupListView.newSection(hostActivity).addItem(styleItem, itemClickListener).addTo(mGroupListView);
        MyGroupListView.newSection(hostActivity).addItem(familyItem, itemClickListener).addTo(mGroupListView);
        MyGroupListView.newSection(hostActivity).addItem(changePwdItem, itemClickListener).addTo(mGroupListView);
        MyGroupListView.newSection(hostActivity).addItem(areaItem, itemClickListener).addItem(languageItem,itemClickListener).addTo(mGroupListView);
        MyGroupListView.newSection(hostActivity).addItem(aboutItem, itemClickListener).addItem(manualItem,itemClickListener).addTo(mGroupListView);
        MyGroupListView.newSection(hostActivity).addItem(elecItem, itemClickListener).addTo(mGroupListView);
        MyGroupListView.newSection(hostActivity).addItem(loginItem, itemClickListener).addTo(mGroupListView);

        {
            // Doubles the user row's height and sizes its icon to two thirds of the new height.
            // For example, 50 px becomes 100 px, and 100 × 0.6666667 = 66.67 truncates to a 66 px
            // icon. An exact positive pixel height is expected, since the negative WRAP_CONTENT or
            // MATCH_PARENT constants would just be doubled.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userItem.getLayoutParams();
            new StringBuilder("height:").append(params.height);
            DeviceUtils.init();
            params.height *= 2;     // double height
            userItem.setLayoutParams(params);

            int size = (int) (params.height * 0.6666667f);  // 2/3
            userItem.setIconSize(size, size);
        }
        // Runs last so that userItem already exists when its text and image are set.
        refreshAvatar();
    }

    /**
     * Sets userItem's text and avatar from the current login state; does nothing before onLazyLoad
     * has created the row.
     */
    private void refreshAvatar() {
        if (userItem != null) {
            ImageView imageView = userItem.getImageView();
            new StringBuilder("imageView:").append(imageView);
            DeviceUtils.init();
            // Logged in: shows lastToken and loads the address from buildImageUrl(uid, user_icon)
            // with .jpg appended, cropped to a circle with person_black as placeholder. Memory and
            // disk caching are both off, so each refresh fetches the image again and a replaced
            // avatar at the same address shows up.
            if (app.getUserUid() != null && !TextUtils.isEmpty(app.getUserUid())) {
                userItem.setText(app.lastToken);
                String path = DeviceUtils.buildImageUrl(app.getUserUid(), "user_icon");
                path += ".jpg";
                new StringBuilder("icon_path:").append(path);
                DeviceUtils.init();
                Glide.with(this).load(path).placeholder(R.drawable.person_black).crossFade().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(hostActivity).getBitmapPool())}).into(imageView);
            } else {
                // Logged out: the row reads as a login prompt, and the image view gets the same
                // placeholder and circular crop.
                userItem.setText(getResources().getString(R.string.login));
                Glide.with(this).load("").placeholder(R.drawable.person_black).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).crossFade()
                        .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(hostActivity).getBitmapPool())}).into(imageView);
            }
        }
    }

    /**
     * Reached from markUpdate and onVisible, which can happen before onLazyLoad has set app, so
     * app is fetched here the same way.
     */
    private void refreshLoginState() {
        if (app == null) {
            app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        }

        // Each row is null-checked because it exists only after onLazyLoad has built the list.
        // Only text, icon and detail change here; tags and listeners stay as built.
        if (loginItem != null) {
            if (TextUtils.isEmpty(app.getUserUid())) {
                loginItem.setText(getResources().getString(R.string.login));
                loginItem.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.left_log_in));
            } else {
                loginItem.setText(getResources().getString(R.string.logout));
                loginItem.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.left_log_out));
            }
        }

        if (languageItem != null) {
            String pref_lan = PrefUtils.getString("choose_lan", null);
            languageItem.setDetailText(getResources().getString(R.string.language) + " / " + ((MainActivity)hostActivity).getLanguageName(pref_lan));
        }

        if (areaItem != null) {
            areaItem.setDetailText(getResources().getString(R.string.currenterea) + " / " + ((MainActivity)hostActivity).getAreaName());
        }

        refreshAvatar();
    }

    @Override
    protected final void onVisible()
    {
        super.onVisible();
        // Clears the flag before refreshing, so several markUpdate calls while hidden collapse
        // into a single refresh on the next onVisible.
        if (updateFlag) {
            updateFlag = false;
            refreshLoginState();
        }
        DeviceUtils.init();
    }

    @Override
    protected final void onInvisible()
    {
        super.onInvisible();
        DeviceUtils.init();
    }
}
