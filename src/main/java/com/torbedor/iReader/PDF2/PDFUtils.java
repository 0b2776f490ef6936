/*
 * Static helpers for the PDF reader cover several jobs: converting between dp, pixels and a
 * user-facing font "show size" scale; formatting and testing rectangles and points; writing
 * bitmaps to files; matching marks and integer ranges parsed from strings; opening web activities;
 * swapping highlight colors between day and night values; and switching an eye-protection screen
 * filter. The font helpers read static pixel bounds that stay 0 until initFontConfig has run. The
 * eye-protection path goes through changeProtectEyesMIUI, which checks system properties, may show
 * a settings dialog once and records a preference flag. It then calls changeProtectEyes, which
 * starts or stops ScreenFilterService and stores the new state in the read config.
 */
package com.torbedor.iReader.PDF2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.PDF.core.JNIMarkItem;
import com.torbedor.iReader.PDF.core.PDFHighLighter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PDFUtils
{
    /**
     * Show size that maps to FONT_DEFAULT_SIZE_DP; sizeToPx and pxToShowSize measure offsets from
     * it.
     */
    public static final int FONT_INIT_SHOW_SIZE = 30;

    /**
     * Divides by screen density and adds 0.5 before the int cast, so positive values round to the
     * nearest dp; for example 47 px at density 2 gives 23.5 + 0.5 = 24.
     */
    public static int px2dip(Context context, float pxValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Pixel and show-size bounds below stay 0 until initFontConfig fills them.
     */
    public static int FONT_MAX_PX = 0;

    public static int FONT_MIN_PX = 0;

    public static int FONT_SHOW_MAX = 0;
    public static int FONT_SHOW_MIN = 0;
    public static final int FONT_DEFAULT_SIZE_DP = 18;

    public static final int FONT_MIN_DP = 10;
    public static final int FONT_MAX_DP = 80;

    public static final int FONT_CHANGE_RATIO = 2;
    /**
     * The fixed show range matches the dp limits through sizeToPx: show 26 gives (26 - 30) * 2 +
     * 18 = 10 dp, which is FONT_MIN_DP, and show 61 gives 31 * 2 + 18 = 80 dp, which is
     * FONT_MAX_DP. The pixel bounds use dipToPixel2, which truncates and adds no extra pixel.
     */
    public static void initFontConfig(Context context)
    {
        FONT_MIN_PX = PDFUtils.dipToPixel2(context, PDFUtils.FONT_MIN_DP);
        FONT_MAX_PX = PDFUtils.dipToPixel2(context, PDFUtils.FONT_MAX_DP);
        FONT_SHOW_MAX = 61;
        FONT_SHOW_MIN = 26;
    }

    public static float sizeToPx(Context context, int showSize)
    {
        // Linear mapping with 2 dp per show step: show 30 gives 18 dp and show 35 gives 28 dp.
        int sizeDp = (showSize - FONT_INIT_SHOW_SIZE) * FONT_CHANGE_RATIO + FONT_DEFAULT_SIZE_DP;
        // dipToPixel adds one pixel after scaling, so the result sits one pixel above the plain
        // truncated size.
        return PDFUtils.dipToPixel(context, sizeDp);
    }

    public static float pxToShowSize(Context context, int mFontSize)
    {
        int sizeDp = px2dip(context, mFontSize);
        // Inverts sizeToPx by halving the dp offset with an arithmetic shift: 28 dp gives (10 >>
        // 1) + 30 = 35. Odd offsets drop the half, and negative ones round down, so 17 dp gives
        // (-1 >> 1) + 30 = 29.
        return ((sizeDp - PDFUtils.FONT_DEFAULT_SIZE_DP) >> 1) + FONT_INIT_SHOW_SIZE;
    }

    public static String formatRect(RectF r)
    {
        String s = null;
        if (r == null)
        {
            s = "null";
        }
        else
        {
            // The space flag and width 5 pad each coordinate to a fixed column. The int cast drops
            // fractions, and the string ends with a trailing space after the bracket.
            String format = "% 5d";
            s = "[" + String.format(format, (int) r.left) + "," + String.format(format, (int) r.top)
                    + "," + String.format(format, (int) r.right) + ","
                    + String.format(format, (int) r.bottom) + "] ";
        }
        return s;
    }

    public static String formatRect(Rect r)
    {
        String s = null;
        if (r == null)
        {
            s = "null";
        }
        else
        {
            String format = "% 5d";
            s = "[" + String.format(format, r.left) + "," + String.format(format, r.top) + ","
                    + String.format(format, r.right) + ","
                    + String.format(format, r.bottom) + "] ";
        }
        return s;
    }

    /**
     * Scales the given rectangle in place and returns that same object, so the caller's rectangle
     * changes too.
     */
    public static RectF scaleRect(RectF r,float rate)
    {
        r.left *= rate;
        r.top *= rate;
        r.right *= rate;
        r.bottom *= rate;
        return r;
    }

    /**
     * Returns true only when the rectangle lies wholly beyond one edge. An edge that only touches
     * the screen boundary counts as outside because of the >= and <= tests, and a null rectangle
     * also counts as outside.
     */
    public static boolean isOutScreen(RectF rect,int screenWidth,int screenHeight)
    {
        if (rect == null) return true;
        if (rect.top >= screenHeight) return true;
        if (rect.bottom <= 0) return true;
        if (rect.left >= screenWidth) return true;
        if (rect.right <= 0) return true;
        return false;
    }

    public static float calcDistance(float x1, float y1, float x2, float y2)
    {
        // Euclidean distance between the two points, computed with Math.hypot.
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    /**
     * dip to pixel
     * 
     * @param dip
     * @return
     */
    public static final int dipToPixel(Context context, int dip)
    {
        // Adds 1 before truncating, so 10 dp at density 1.5 gives 15 + 1 = 16 px, where
        // dipToPixel2 gives 15.
        return (int) (TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context
                        .getResources().getDisplayMetrics()) + 1);
    }
    
    public static final int dipToPixel(Context context, float dip)
    {
        return (int) (TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context
                        .getResources().getDisplayMetrics()) + 1);
    }
    
    public static final int dipToPixel2(Context context, int dip)
    {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context
                        .getResources().getDisplayMetrics());
    }

    /**
     * Writes the bitmap as a PNG whose file name is the given name plus the current time in
     * HH:mm:ss form. Exceptions are printed rather than thrown, so the caller gets no signal of
     * failure.
     */
    public static void saveBitmap(Bitmap bitmap, String name)
    {
        File folder = new File("/mnt/sdcard/pdfs/");
        if (!folder.exists())
            folder.mkdirs();

        try
        {
            System.currentTimeMillis();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss ");
            String fileName = name;
            fileName += " ";
            fileName += formatter.format(new Date());

            String filePath = folder.getAbsolutePath() + "/" + fileName + ".png";

            File f = new File(filePath);
            f.createNewFile();
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            return;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 
     * @param image
     * @param destPath
     *            表示目标图片的绝对路径
     * @return 图片转化成功或失败
     */
    public static final boolean saveImage(Bitmap image, String destPath)
    {
        // Writes JPEG at quality 100. On any exception a partly written file at destPath is
        // deleted and false is returned. The finally block closes the stream on both paths and
        // ignores errors from closing.
        boolean result = false;
        FileOutputStream fos = null;
        try
        {

            fos = new FileOutputStream(destPath);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            result = true;
        }
        catch (Exception ex)
        {
            File destPathF = new File(destPath);
            if (destPathF.exists() && destPathF.isFile())
            {
                destPathF.delete();
            }

            result = false;
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.flush();
                    fos.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return result;

    }

    /**
     * 判断点1是否在点2之后（先比较y，再比较x）.
     */
    public static boolean compareTwoPoint(PointF p1, PointF p2)
    {
        // True only when p1 is strictly later in reading order: lower on the page (greater y), or
        // on the same row and further right. Equal points give false.
        return ((p1.y > p2.y) || (p1.y == p2.y && p1.x > p2.x));
    }
    
    /**
     * Matches by mMarkID, not object identity, and returns the first list element with that id,
     * not the argument. Returns null when either argument is null or nothing matches.
     */
    public static JNIMarkItem getMark(ArrayList<JNIMarkItem> marks, JNIMarkItem mark) {
        if(null == mark || null == marks) {
            return  null;
        }
        for (int j = 0; j < marks.size(); j++) {
            JNIMarkItem item = marks.get(j);
            if(item.mMarkID == mark.mMarkID) {
                return item;
            }
        }
        return  null;
    }
    
    /**
     * Same id rule as getMark, but returns a boolean and expects both arguments to be non-null.
     */
    public static boolean containsMark(ArrayList<JNIMarkItem> marks, JNIMarkItem mark) {
        for (int j = 0; j < marks.size(); j++) {
            JNIMarkItem item = marks.get(j);
            if(item.mMarkID == mark.mMarkID) {
                return true;
            }
        }
        return false;
    }
    
    public static int getIntFromString(String str,String split,int index)
    {
        // String.split treats split as a regular expression. Any failure keeps -1: a null string,
        // a missing index or a non-numeric part. For example, ("3_7", "_", 1) returns 7.
        int resoult = -1;
        try
        {
            String[] ss = str.split(split);
            resoult = Integer.parseInt(ss[index]);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return resoult;
    }
    
    public static int[] getIntsFromString(String strStart,String strEnd,String split,int index)
    {
        int startIndex = getIntFromString(strStart, split, index);
        int endIndex = getIntFromString(strEnd, split, index);
        
        // Builds the inclusive range between the two parsed values: start "2_4" and end "2_7" with
        // index 1 give [4, 5, 6, 7]. Returns null if either parse fails or the end comes before
        // the start.
        if (startIndex == -1|| endIndex == -1 || endIndex < startIndex)
        {
            return null;
        }
        else
        {
            int[] res = new int[endIndex - startIndex + 1];
            for (int i = 0; i < res.length; i++)
            {
                res[i] = startIndex + i; 
            }
            return res;
        }
        
    }
    
    /**
     * Compares every pair with nested loops and stops at the first shared value. A null or empty
     * array gives false.
     */
    public static boolean isHaveSameElements(int[] array1,int[] array2)
    {
        boolean res = false;
        if (array1 == null || array2 == null)
        {
            return res;
        }
        for (int i = 0; i < array1.length; i++)
        {
            for (int j = 0; j < array2.length; j++)
            {
                if (array1[i] == array2[j])
                {
                    return true;
                }
            }
        }
        
        return res;
    }
    
    public static String getFormatTime(String pattern)
    {
        // Formats the current time with the caller's pattern, using the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(System.currentTimeMillis());
        
    }
    
    public static boolean isEmptyText(String text) {
        // The literal text "null", in any letter case, also counts as empty.
        return TextUtils.isEmpty(text) || text.equalsIgnoreCase("null");
    }
    
    /**
     * The timestamp is shared by all callers. Its start value of -1 makes the first call always
     * return false.
     */
    private static long previousClickTime = -1;
    /**
     * Returns true when called again within milliSecond of the last accepted click. A true result
     * does not update the timestamp, so the window keeps counting from the last call that returned
     * false.
     */
    public static boolean isDoubleClick(int milliSecond)
    {
        if (System.currentTimeMillis() - previousClickTime > milliSecond)
        {
            previousClickTime = System.currentTimeMillis();
            return false;
        }
        
        return true;
    }
    
    /**
     * @Description :keepDecimal为true时保留两位小数，否则取整
     * @param len
     * @param keepDecimal
     * @return
     */
    public static String simpleFormatProgress(float len, boolean keepDecimal)
    {
        // "0.00" always shows two decimals. "#" rounds to a whole number with DecimalFormat's
        // default half-even rounding, so 2.5 gives "2" and 3.5 gives "4".
        DecimalFormat formatKeepTwoZero = new DecimalFormat();
    	if(keepDecimal){
        	formatKeepTwoZero.applyPattern("0.00");
    	}else{
    		formatKeepTwoZero.applyPattern("#");
    	}
        return String.valueOf(formatKeepTwoZero.format(len));
    }
    
      public  static final boolean  isRecycle(Bitmap bitmap){
          // A null bitmap counts as recycled, so callers can use this one call to test whether a
          // bitmap is unusable.
          return  bitmap==null?true:bitmap.isRecycled() ;
      }
      
	/**
	 * 设置可访问
	 * 
	 * @param view
	 * @param contentDescription
	 */
	public static void setContentDesc(View view, CharSequence contentDescription) {
		if (view != null)
			view.setContentDescription(contentDescription);
	}
	
	/**
	 * The x value is always the rectangle's left edge. For y, a point below the bottom edge
	 * selects the top edge, and any other point selects the bottom edge. A null rectangle returns
	 * null, but point must be non-null.
	 */
	public static PointF getFastPoint(RectF r,PointF point)
	{
	    PointF p = null;
	    if (r == null)
	    {
            return p;
        }
	    p = new PointF();
	    p.x = r.left;
	    p.y = point.y > r.bottom ? r.top : r.bottom;
        return p;
	}
	

    public static Spanned searchKeyWords2Html(String content, String keyWords) {
        // keyWords must be non-null. The empty case is skipped because replacing "" would insert
        // the markup between every pair of characters.
        if (!keyWords.equals("")) {
            // Only the keyword is HTML-escaped. The rest of the content is parsed as HTML by
            // Html.fromHtml, and replace matches literally, not as a regex.
            String highlighted = "<font color=" + "#e8554d" + ">"
                    + TextUtils.htmlEncode(keyWords) + "</font>";
            content = content.replace(keyWords, highlighted);
        }

        return Html.fromHtml(content);
    }
    
    
    public static final void startOnlineURL(final Activity act, final String url, final boolean haveDownloadManager) {
        if (act != null)
        {
            // Runs on the calling thread; only the activity launch below is posted to the UI
            // thread.
            APP.clearBookStatus();
            // Posting to the UI thread lets this be called from a background thread.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(act, ActivityWeb.class);
                    intent.putExtra("url", url);
                    intent.putExtra("isShowBottomTab", false);
                    intent.putExtra("haveDownloadManager", haveDownloadManager);
                    // The request code identifies this launch when the result reaches the
                    // activity's onActivityResult.
                    act.startActivityForResult(intent, 24576);
                    PluginUtil.activityLeftInLeftOut(act);
                }
            });
        }
    }
	
    /**
     * Unlike startOnlineURL, this launches on the calling thread and takes the activity from APP.
     * It does nothing when no current activity exists.
     */
    public static final void startURL(String url, int naviIndex , String rightStr) {
        Activity act = APP.getCurrActivity();
        if (act != null)  
        {
            APP.clearBookStatus();
            Intent intent = new Intent(act, ActivityOnline.class);
            intent.putExtra("url", url);
            intent.putExtra("naviIndex", naviIndex);
            intent.putExtra("rightStr", rightStr);
            act.startActivityForResult(intent, 4099);
            PluginUtil.activityLeftInLeftOut(act);
        }
    }
    
    public static boolean IS_NIGHT_MODE = false;
    
    /**
     * Maps each of the four highlight colors to its night value; any other color is returned
     * unchanged.
     */
    public static int transformToNightColor(int color) {
        switch (color) {
            case PDFHighLighter.LINE_COLOR_ORANGE:
                color = -13035264;
                break;
            case PDFHighLighter.LINE_COLOR_PURPLE:
                color = -14808785;
                break;
            case PDFHighLighter.LINE_COLOR_GREEN:
                color = -15455220;
                break;
            case PDFHighLighter.LINE_COLOR_BLUE:
                color = -16572107;
                break;
        }

        return color;
    }

    /**
     * Exact inverse of the four pairs in transformToNightColor, so a day color converted to night
     * and back comes out unchanged. Other values pass through.
     */
    public static int transformTosSunColor(int color) {
        switch (color) {
            case -13035264:
                color = PDFHighLighter.LINE_COLOR_ORANGE;
                break;
            case -14808785:
                color = PDFHighLighter.LINE_COLOR_PURPLE;
                break;
            case -15455220:
                color = PDFHighLighter.LINE_COLOR_GREEN;
                break;
            case -16572107:
                color = PDFHighLighter.LINE_COLOR_BLUE;
                break;
        }

        return color;
    }
    
    public static String BLANK_STRING = "";
    public static String getNoneNullString(String str){
        // Null becomes BLANK_STRING; any other string is returned as is.
        return str == null ? BLANK_STRING : str;
    }
    


    
    public static final void changeProtectEyesMIUI(boolean isEnable) {
        // The first branch needs KitKat or later and a non-empty value for the first system
        // property. The second needs Jelly Bean MR2 or later and isFlyme. Other devices toggle
        // directly with a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !TextUtils.isEmpty(Util.getSystemProperty("ro.miui.ui.version.name"))) {

            // Until this flag is set, each call toggles without a toast and shows the dialog
            // again.
            boolean isOpenProtectEyes = SPHelperTemp.getInstance().getBoolean("is_onpen_protect_eyes", false);

            if (!isOpenProtectEyes) {

                // Passes false so no toast appears alongside the dialog.
                changeProtectEyes(isEnable, false); 

                APP.showDialog(APP.getResources().getString(R.string.pdf2_setting_miui_open_protect_eyes_title), APP
                        .getString(R.string.pdf2_setting_miui_open_protect_eyes_text),
                        R.array.pdf2_go_setting, new ListenerDialogEvent() {
                            @Override
                            public void onEvent(int event, Object currObj, Object param, int index) {
                                // Any event other than 2 opens the app's details settings page and
                                // sets the flag, which stops the dialog from appearing again.
                                if (2 != event) {

                                    Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    i.setData(Uri.fromParts("package", APP.getPackageName(), null));
                                    APP.startActivity(i);
                                    
                                    SPHelperTemp.getInstance().setBoolean("is_onpen_protect_eyes", true);
                                }
                            }
                        }, true);
            }else {
                changeProtectEyes(isEnable);
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isFlyme()) {
            
            boolean isOpenProtectEyes = SPHelperTemp.getInstance().getBoolean("is_onpen_protect_eyes", false);
            
            if (!isOpenProtectEyes) {
                
                changeProtectEyes(isEnable, false); 
                
                APP.showDialog(APP.getResources().getString(R.string.pdf2_setting_flyme_open_protect_eyes_title), APP
                        .getString(R.string.pdf2_setting_flyme_open_protect_eyes_text),
                        R.array.pdf2_go_setting, new ListenerDialogEvent() {
                            @Override
                            public void onEvent(int event, Object currObj, Object param, int index) {
                                if (2 != event) {

                                    Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    i.setData(Uri.fromParts("package", APP.getPackageName(), null));
                                    APP.startActivity(i);
                                    
                                    SPHelperTemp.getInstance().setBoolean("is_onpen_protect_eyes", true);
                                }
                            }
                        }, true);
            }else {
                changeProtectEyes(isEnable);
            }
        }else {
            changeProtectEyes(isEnable);
        }  
    }
    public static final void changeProtectEyes(boolean isEnable) {
        changeProtectEyes(isEnable, true);
    }
    public static final void changeProtectEyes(boolean isEnable , boolean isShowToast) {
        // The service start or stop and the toast happen only when the requested state differs
        // from the stored config.
        if (isEnable != ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
            if (isEnable) {
                //开启护眼
                try {
                    // Throwables are printed and swallowed, so the config below is still updated
                    // if the service call fails.
                    APP.getAppContext().startService(new Intent(APP.getAppContext(), ScreenFilterService.class));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (isShowToast) {
                    APP.showToast(R.string.pdf2_eyes_protect_start_title);
    
                }
            } else {
                //关闭护眼
                try {
    
                    APP.getAppContext().stopService(new Intent(APP.getAppContext(), ScreenFilterService.class));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (isShowToast) {
                    APP.showToast(R.string.pdf2_eyes_protect_stop_title);
                }
            }
        }
       // Runs on every call, whether or not the state changed.
       ConfigMgr.getInstance().getReadConfig().changeProtectEyes(isEnable);
    }

    

    public static boolean isFlyme() {
        // True when the getprop value for this property is non-null and non-empty.
        return !TextUtils.isEmpty(getSystemProperty("ro.flyme.published"));
    }
    

    
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs the getprop shell command and reads only the first line of its output.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 4096);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    
                }
            }
        }
        // Null on IOException, or when the command prints nothing because readLine hits the end of
        // the stream. An empty first line gives "".
        return line;
    }
  

}
