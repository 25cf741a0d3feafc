/*
 * Static helpers for an Android app: shrinking an image file into a JPEG on disk, tinting or
 * clearing the status bar depending on API level, reading the app version, formatting a byte as
 * eight bits, formatting the time zone offset, sizing a TextView's font to its width after layout,
 * building date keys, checking storage, and testing integer codes against fixed sets. The methods
 * don't call one another. The only shared state is the public static fields, which any caller can
 * read or replace.
 */
package com.oblator.jpush;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.oblator.model.SceneIRDetail;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.SystemInfoUtils;
import com.qmuiteam.qmui.util.QMUIDeviceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class CommonUtils
{
  public static boolean enabled = false;

  private static MediaPlayer mediaPlayer = null;
  /**
   * A process-wide map shared by every caller through the class. HashMap has no synchronization,
   * so using it from several threads needs outside locking.
   */
  public static HashMap<String, SceneIRDetail> sceneDetailCache = new HashMap();

  public static String compressImageFile(String path, String targetFilePath, int size)
  {
    // The first decode uses inJustDecodeBounds to read only the size, so the real decode can be
    // sampled down without loading the full image.
    BitmapFactory.Options localOptions = new BitmapFactory.Options();
    localOptions.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, localOptions);
    int i = localOptions.outHeight;
    int j = localOptions.outWidth;
    int k = 1;
    // The sample size is the smaller of the rounded height/800 and width/480 ratios. For example,
    // 1600x960 (height x width) gives 2 and 2, so 2, and 4000x1000 gives 5 and 2, so 2. A result
    // of 0, as for 2000x200 (3 and 0), is treated by BitmapFactory as 1.
    if ((i > 800) || (j > 480))
    {
      k = Math.round(i / 800.0F);
      int i1 = Math.round(j / 480.0F);
      if (k >= i1)
        k = i1;
    }
    localOptions.inSampleSize = k;
    localOptions.inJustDecodeBounds = false;
    Bitmap localBitmap = BitmapFactory.decodeFile(path, localOptions);
    File localFile = new File(targetFilePath);
    try
    {
      // If the target is missing, its parent directories are created. If it exists, it is deleted
      // so the stream writes a fresh file.
      if (!localFile.exists())
        localFile.getParentFile().mkdirs();
      else
        localFile.delete();
      FileOutputStream stream = new FileOutputStream(localFile);
      try
      {
        // Writes JPEG at quality 80. The finally block closes the stream even if compression
        // throws.
        localBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
      }
      finally
      {
        stream.close();
      }
    }
    catch (Exception localException)
    {
    }
    // Any exception inside the try is swallowed, so the target path is returned whether or not the
    // file was written.
    return localFile.getPath();
  }

  @TargetApi(19)
  public static void setStatusBarColor(Activity activity, int statusColor)
  {
    // Nothing changes below API 19 or on devices whose brand contains the excluded string. API 19
    // and 20 also fall through with no effect, since all the work is in the API 21 branch.
    if ((Build.VERSION.SDK_INT < 19) || (Build.BRAND.toLowerCase().contains("essential")))
      return;
    if (Build.VERSION.SDK_INT >= 21)
    {
      Window localWindow = activity.getWindow();
      // Lets content lay out under the status bar, so the bar's color or transparency shows over
      // the window.
      localWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      // From API 23 the given color is applied unless the device is a ZUK Z1 or ZTE C2016. Otherwise the status
      // bar is made transparent.
      if ((Build.VERSION.SDK_INT >= 23) && !(QMUIDeviceHelper.isZUKZ1() || QMUIDeviceHelper.isZTKC2016()))
      {
        // Translucency must be cleared and bar drawing enabled for setStatusBarColor to take
        // effect.
        localWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        localWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        localWindow.setStatusBarColor(statusColor);
        return;
      }
      // Reached on API 21 and 22 and on the two excluded models, where the bar is made transparent
      // instead of taking the given color.
      localWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      localWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      localWindow.setStatusBarColor(Color.TRANSPARENT);
    }
  }

  public static String getVersionName(Context context)
  {
    try
    {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }
    // Returned only when the package manager cannot find this app's own package.
    return "Unknown";
  }

  public static String byteToBinaryString(byte value) {

    DeviceUtils.init();
    // Integer.toBinaryString sign-extends the byte, so a negative value yields 32 digits, and
    // keeping the last 8 gives its two's-complement bits. Seven leading zeros make even a
    // one-digit result at least 8 long: 5 gives "101", padded to "0000000101", result "00000101";
    // -1 gives "11111111".
    String binary = Integer.toBinaryString(value);
    String padded = "0000000" + binary;
    return padded.substring(padded.length() - 8, padded.length());
  }

  public static String getTimeZoneOffset(){
    // The pattern "ZZ" gives the default zone's current offset in a form such as "+0800" or
    // "-0530".
    SimpleDateFormat formatTime = new SimpleDateFormat("ZZ");
    return formatTime.format(new Date());
  }
  public static String getGmtOffset(){
    SimpleDateFormat formatTime = new SimpleDateFormat("ZZ");
    String date = formatTime.format(new Date());

    SystemInfoUtils ss = new SystemInfoUtils();
    String fl = "";
    int x = 0;
    int y = 0;
    // The sign is kept and the four digits are split into hours and minutes. For example, "+0530"
    // becomes 530, so x is 5 and y is 30, giving "GMT+5:30"; "-0800" gives "GMT-8:00". With
    // neither sign, or digits the helper rejects, the result is "GMT0:00".
    if (date.startsWith("+")) {
      fl = "+";
      String zh = date.replace("+", "").toString().trim();
      if (ss.isNumeric(zh)) {
        int zz = Integer.parseInt(zh);
        x = zz / 100;
        y = zz % 100;
      }
    } else if (date.startsWith("-")) {
      fl = "-";
      String zh = date.replace("-", "").toString().trim();
      if (ss.isNumeric(zh)) {
        int zz = Integer.parseInt(zh);
        x = zz / 100;
        y = zz % 100;
      }
    }

    // Hours are not padded, but minutes are always two digits.
    return "GMT" + fl + String.valueOf(x) + ":" +
        ((y < 10) ? ("0" + y) : (String.valueOf(y)));
  }

  public static void setAutoFitText(String text, TextView textView){
    // Null or empty text leaves the view untouched, which also keeps the later division by the
    // text length from dividing by zero.
    if ((text == null) || TextUtils.isEmpty(text))
      return;
    if (null == textView){
      return;
    }
    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // The listener is removed first so the sizing runs once, on the first layout pass after
          // registration, when the view's width is known.
          textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          int fff = textView.getWidth();
          int tt = fff - textView.getPaddingLeft() - textView.getPaddingRight();
          int ll = text.length();
          int currentWidth = -1;
          // The font size in pixels is the content width divided by the character count. For
          // example, width 300 with 10 px padding on each side and 10 characters gives 28 px.
          currentWidth = tt / ll;
          textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentWidth);
          textView.setText(text);
        }
      };
    final ViewTreeObserver observer = textView.getViewTreeObserver();
    // The text is set only inside the listener, so the view keeps its old text until the next
    // layout pass.
    observer.addOnGlobalLayoutListener(listener);
  }


  /**
   * Calendar.MONTH is zero-based. Month and day are padded to two digits, so month index 1 day 11
   * ("0111") and month index 11 day 1 ("1101") give different keys.
   */
  public static String getDateKey(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    return String.valueOf(year) + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
  }

  public static boolean isExternalStorageMounted() {
    // Only the read-write mounted state counts, so a read-only mount returns false.
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  /**
   * Group one is 161 to 163 inclusive, plus 168. The groups overlap: 162 is also in group two, 163
   * in group three and 161 in group four, so one code can pass more than one of these tests.
   */
  public static boolean isGroupOneCode(int ircode) {
    return ((ircode >= 161) && (ircode <= 163))
        || (ircode == 168);
  }

  public static boolean isGroupTwoCode(int ircode) {

    return (ircode == 98)
        || (ircode == 84)
        || (ircode == 75)
        || (ircode == 2)
        || (ircode == 58)
        || (ircode == 162);
  }

  public static boolean isGroupThreeCode(int ircode) {

    return (ircode == 105)
        || (ircode == 85)
        || (ircode == 76)
        || (ircode == 3)
        || (ircode == 163)
        || (ircode == 59)
        || (ircode == 65)
        || (ircode == 79);
  }

  public static boolean isGroupFourCode(int ircode) {
    // The single | between the two comparisons evaluates both sides without short-circuiting but
    // gives the same truth value as ||, so both 1 and 161 match.
    return (ircode == 97)
        || (ircode == 108)
        || (ircode == 107)
        || (ircode == 107)
        || (ircode == 83)
        || (ircode == 74)
        || (ircode == 1|ircode == 161
    )
        || (ircode == 57);
  }
}
