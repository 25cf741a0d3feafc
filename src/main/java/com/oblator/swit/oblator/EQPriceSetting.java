/*
 * Shows and saves the electricity price of the device whose mac arrives in the intent. onCreate
 * wires the views and queries the current price through SessionApi. Results reach
 * onMessageReceived as message codes: 103/104 for the query and 116/117 for the save. The save
 * button checks that the text is numeric, formats it and sends it, and a successful save returns
 * RESULT_OK and closes the screen. A TextWatcher normalises the input as it is typed, and a
 * RESULT_OK from the special-price screen triggers a fresh query.
 */
package com.oblator.swit.oblator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblator.https.SessionApi;
import com.oblator.model.ElecSwitchPriceInfo;
import com.oblator.swit.oblator.elanbon.EQSPecialPriceSetting;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.SystemInfoUtils;
import com.velmevan.demo.MYApplication;

public class EQPriceSetting extends BaseActivity
{
  private MYApplication app;
  private TextView rightButton;
  private EditText priceEdit;
  private SystemInfoUtils priceUtils;
  /**
   * Last queried price record. It is null until the query answers or when it returned nothing, and
   * is passed to the special-price screen in that state.
   */
  private ElecSwitchPriceInfo priceInfo;
  private Toolbar toolbar;
  private TextView titleText;
  private TextView specialPriceButton;
  /**
   * afterTextChanged trims the text back to this many characters.
   */
  private int maxLength = 20;
  private String inputText = "";
  private String mac;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.eq_price_set_layout);
    this.mac = getIntent().getStringExtra("mac");
    this.priceEdit = ((EditText)findViewById(R.id.show_eq_price_edit));
    this.toolbar = ((Toolbar)findViewById(R.id.night_mode_toorbar));
    this.titleText = ((TextView)findViewById(R.id.night_mode_title_text));
    this.specialPriceButton = ((TextView)findViewById(R.id.show_eq_special_time_price_url));
    this.specialPriceButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Intent intent = new Intent(EQPriceSetting.this, EQSPecialPriceSetting.class);
        intent.putExtra("mac", EQPriceSetting.this.mac);
        intent.putExtra("info", EQPriceSetting.this.priceInfo);
        // onActivityResult matches request code 2 and re-queries the price.
        EQPriceSetting.this.startActivityForResultSafely(intent, 2);
      }
    });
    this.rightButton = ((TextView)findViewById(R.id.right_btn));
    this.rightButton.setVisibility(View.VISIBLE);
    this.rightButton.setText(getResources().getString(R.string.save_label));
    this.priceUtils = new SystemInfoUtils();
    this.app = ((MYApplication)MYApplication.getAppContext().getApplicationContext());
    this.rightButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        String str = EQPriceSetting.this.priceEdit.getText().toString().trim();
        // Dots are removed before the numeric check, so "1.5" is checked as "15".
        if (!SystemInfoUtils.isNumeric(str.replace(".", "")))
        {
          EQPriceSetting.this.showSnackbar("Incorrect price format", 1);
          return;
        }
        float f = Float.parseFloat(str);
        String formattedPrice = SystemInfoUtils.formatNumber(f);
        EQPriceSetting.this.showLoading(1);
        // The loading indicator stays until message 116 or 117 arrives.
        SessionApi.getInstance().setElecPrice(EQPriceSetting.this, EQPriceSetting.this.app.getUserUid(), EQPriceSetting.this.mac, formattedPrice, EQPriceSetting.this.handler);
      }
    });
    setSupportActionBar(this.toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null)
    {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
    }
    this.titleText.setText(getResources().getString(R.string.price_set));
    this.toolbar.setNavigationOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        EQPriceSetting.this.finish();
      }
    });
    this.priceEdit.addTextChangedListener(new TextWatcher()
    {
      // Length read by afterTextChanged to decide whether to trim.
      int textLength = 0;
      int editEnd = 0;

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
        new StringBuilder("before:i:").append(start).append(",i1:").append(count).append(",i2:").append(after);
        DeviceUtils.init();
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        new StringBuilder("on:i:").append(start).append(",i1:").append(before).append(",i2:").append(count);
        DeviceUtils.init();
        this.textLength = (before + count);
        String str = EQPriceSetting.this.priceEdit.getText().toString();
        // A leading dot clears the field. Every setText here re-enters this watcher with the new
        // text, so each rewrite is checked again.
        if (str.startsWith("."))
        {
          EQPriceSetting.this.priceEdit.setText("");
          str = "";
        }
        // When a second character follows a leading 0, anything except a dot resets the field. For
        // example, "05" becomes "0", while "0." is kept.
        if ((start == 1) && (str.startsWith("0")))
        {
          if ((start != 1) || (!str.endsWith(".")))
          {
            EQPriceSetting.this.priceEdit.setText("0");
            str = "0";
          }
        }
        else if ((start == 19) && (str.endsWith(".")))
        {
          str = new StringBuilder(str).replace(str.length() - 1, str.length(), "").toString();
          EQPriceSetting.this.priceEdit.setText(str);
        }
        new StringBuilder("content:").append(s.toString());
        DeviceUtils.init();
        new StringBuilder("editable:").append(str);
        DeviceUtils.init();
        // When the text ends in a dot and hasMultipleDots reports true, that last dot is removed,
        // so "1.5." becomes "1.5".
        if (s.toString().endsWith("."))
        {
          if (SystemInfoUtils.hasMultipleDots(s.toString()))
          {
            str = new StringBuilder(str).replace(str.length() - 1, str.length(), "").toString();
            EQPriceSetting.this.priceEdit.setText(str);
          }
        }
        // setText runs only when the stripped text differs from str, which keeps the re-entry from
        // repeating endlessly.
        String str1 = SystemInfoUtils.stripInvalidChars(EQPriceSetting.this.priceEdit.getText().toString());
        if (!str.equals(str1))
          EQPriceSetting.this.priceEdit.setText(str1);
        // Keeps the cursor at the end after any rewrite.
        EQPriceSetting.this.priceEdit.setSelection(EQPriceSetting.this.priceEdit.length());
        this.textLength = EQPriceSetting.this.priceEdit.length();
      }

      @Override
      public void afterTextChanged(Editable s)
      {
        // Cut anything typed beyond the maximum length
        if (this.textLength > EQPriceSetting.this.maxLength)
        {
          this.editEnd = EQPriceSetting.this.priceEdit.getSelectionEnd();
          // Deletes from index maxLength up to the cursor. For example, 21 characters with the
          // cursor at 21 lose the last one.
          s.delete(EQPriceSetting.this.maxLength, this.editEnd);
        }
      }
    });
    // The price is queried as soon as the screen opens.
    showLoading(1);
    SessionApi.getInstance().queryElecPriceInfos(this, this.app.getUserUid(), this.mac, this.handler);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public void onMessageReceived(Message msg)
  {
    if (msg == null)
      return;
    switch (msg.what)
    {
    case 103:
      hideLoading(1);
      this.priceInfo = ((ElecSwitchPriceInfo)msg.obj);
      // A 103 message without a record is treated as a failure, and the field shows 0.
      if (this.priceInfo == null)
      {
        showSnackbar("query failed", 1);
        this.priceEdit.setText("0");
        return;
      }
      // The concatenation turns the price into text for the field.
      this.priceEdit.setText("" + this.priceInfo.getPrice());
      return;
    case 104:
      hideLoading(1);
      showSnackbar("query failed", 1);
      break;
    case 116:
      hideLoading(1);
      showSnackbar("Set success!", 0);
      // Tells the caller the price changed.
      setResult(RESULT_OK, new Intent());
      finish();
      return;
    case 117:
      hideLoading(1);
      showSnackbar("Set failed!", 1);
      return;
    default:
      break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Re-reads the application, then queries again so the field reflects prices saved on the
    // special-price screen.
    if ((requestCode == 2) && (resultCode == RESULT_OK))
    {
      showLoading(1);
      this.app = ((MYApplication)MYApplication.getAppContext().getApplicationContext());
      SessionApi.getInstance().queryElecPriceInfos(this, this.app.getUserUid(), this.mac, this.handler);
    }
  }
}
