/*
 * Places one ad image over the host activity and decides whether touch coordinates land on it.
 * There are two display paths. showImage adds a FrameLayout holding the image to the activity's
 * content view, while showImageBitmap wraps a fresh ImageView in a FloatDialog. Both take position
 * and size from their arguments, or from PrefsConfig values when an argument is zero, then store
 * the image's pixel rectangle in startX/startY/endX/endY and copy it into a one-entry regions
 * list. The hit-test methods turn a bottom-origin touch y into a top-origin one, compare it with
 * that rectangle, and report a hit through AdManager; release clears the regions, frees the bitmap
 * and dismisses the dialog. All of this state sits on one shared instance, so a show call must run
 * before a hit test for the bounds to mean anything.
 */
package com.ads.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.util.logging.DebugLog;
import com.b.a.a.a.util.PrefsConfig;
import com.bradaNo.UnityApiAbsorb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatImage
{
    /**
     * Lazily created shared instance; it stays bound to the activity passed on the first
     * getInstance call.
     */
    private static FloatImage instance = null;
    
    /**
     * Supplies resources, is the context for every new view, and receives the container through
     * addContentView.
     */
    private Activity activity;
    /**
     * Created once by showImage and reused; each later showImage detaches it from its parent and
     * empties it before adding it again.
     */
    private FrameLayout container = null;
    private WindowManager windowManager = null;
    private FrameLayout.LayoutParams layoutParams = null;
    
    private ViewGroup parentView;
    public static int mode = 1;
    /**
     * Overwritten by both show methods with the name of the most recently requested drawable.
     */
    public static String imageName = "";
	
    public static boolean enabled = false;
    
    /**
     * Set when a click lands inside the image bounds.
     */
    public static boolean hit = false;
    
    /**
     * Image rectangle in screen pixels with y measured from the top, written by the show methods;
     * all four stay zero until the first show.
     */
    private int startX = 0;
    private int endX = 0;
    private int startY = 0;
    private int endY = 0;
    private int lastX = -1;
    private int lastY = -1;
    private int lastWidth = -1;
    private int lastHeight = -1;
    private AnimationSet animSet;
    private boolean loaded = false;
    
    /**
     * Parsed from the string id given to a show method and passed to AdManager on every hit; -1
     * until the first show.
     */
    private int actionId = -1;
    
    private HashMap<String, String> nameMap = null;
    
    private FrameLayout layout = null;
    
    private List<Map<String, FrameLayout>> layoutsList = null;
    
    private Map<String, FrameLayout> layoutMap = null;
    
    private String lastImage = "";
    
    /**
     * Each entry is {left, top, right, bottom}; loadImage and displayImage reset the list to
     * exactly the current rectangle, and release empties it.
     */
    private List<Integer[]> regions = new ArrayList<Integer[]>();
    
    private Bitmap defaultBitmap = null;
    
    /**
     * Decoded from a drawable resource on each load; showImageBitmap and release recycle it before
     * it is replaced or dropped.
     */
    private Bitmap bitmap = null;
    
    /**
     * Replaced by a new ImageView on every loadImage or displayImage call, so it always refers to
     * the most recent image.
     */
    private ImageView imageView;
    
    private List<Map<String, ImageView>> imageViewList = new ArrayList<Map<String, ImageView>>();
    
    private Map<String, ImageView> imageViewMap = null;
    
    private FloatImage(Activity activity)
    {
        super();
        this.activity = activity;
    }
    
    /**
     * Only the first call uses its argument; later calls return the existing instance whatever
     * activity they pass.
     */
    public static FloatImage getInstance(Activity activity)
    {
        if (null == instance)
        {
            instance = new FloatImage(activity);
        }
        return instance;
    }
    
    private static boolean clicked= false;
    
    /**
     * Shows the image in a layout added to the activity content.
     * Positions are percentages of the free screen space.
     */
    public void showImage(String imgName, String actionId, int screenX, int screenY,
        int width, int height, boolean isShowAni)
    {
        // Integer.parseInt sits outside any try, so a non-numeric actionId throws here and nothing
        // is shown or reported.
        AdManager.getInstance().reportShowError(
            7,
            Integer.parseInt(actionId),
            null);
        this.actionId = Integer.parseInt(actionId);
        clicked=false;
        FloatImage.imageName = imgName;
        DebugLog.logMessage("imgName=" + imgName + ",posx=" + screenX + ",posy=" + screenY
            + ",width=" + width + ",height=" + height + ",isShowAni=" + isShowAni);
        String temp;
        int scrWidth, scrHeight;
        // A view can have only one parent, so the container must leave its old parent before
        // addContentView below adds it again; the old image is also cleared out.
        if (null != container)
        {
            parentView = (ViewGroup)container.getParent();
            parentView.removeView(container);
            imageView.setImageDrawable(null);
            container.removeAllViews();
        }
        // Fresh params for each call; the width and height given here are overwritten once the
        // size is known.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        Point point = ScreenInfo.getInstance().getSize();
        scrWidth = point.x;
        scrHeight = point.y;
        DebugLog.logMessage("X:" + scrWidth + "Y:" + scrHeight);
        // Read on each showImage and kept in a static field; "on" makes the image itself clickable
        // and makes the coordinate hit tests return false.
        clickMode = PrefsConfig.getValue("icon_click", "off");
        
        // Orientation is taken from the pixel size alone; a square screen goes to the landscape
        // branch.
        if (scrWidth < scrHeight)
        {// portrait
            // A zero position means "use the stored default", which is applied only when it parses
            // to a positive number; an empty or bad value is caught and the position stays 0, the
            // left or top edge.
            if (screenX == 0)
            {
                temp = PrefsConfig.getValue("screen_posx", "");
                try
                {
                    if (Integer.parseInt(temp) > 0)
                    {
                        screenX = Integer.parseInt(temp);
                    }
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
            if (screenY == 0)
            {
                temp = PrefsConfig.getValue("screen_posy", "");
                try
                {
                    if (Integer.parseInt(temp) > 0)
                    {
                        screenY = Integer.parseInt(temp);
                    }
                }
                catch (Exception e1)
                {
                    
                    e1.printStackTrace();
                }
            }
            
            String sh = PrefsConfig.getValue("screen_height", "");
            
            String sw = PrefsConfig.getValue("screen_width", "");
            
            String iw = PrefsConfig.getValue("icon_width", "");
            
            String ih = PrefsConfig.getValue("icon_height", "");
            try
            {// set Width , Height
                // When either dimension is zero, the stored icon size is scaled to this screen;
                // otherwise the given size is scaled. Portrait scales width by scrWidth over
                // screen_height and height by scrHeight over screen_width, e.g. icon_width 100,
                // scrWidth 1080, screen_height 720 gives width 150. A parse failure or a zero
                // divisor is caught, which can leave the size unchanged or, when only the height
                // step fails, change just the width.
                if (width == 0 || height == 0)
                {
                    int iconWidth = Integer.parseInt(iw);
                    int screenH = Integer.parseInt(sh);
                    int screenW = Integer.parseInt(sw);
                    int iconHeight = Integer.parseInt(ih);
                    if (iconWidth > 0 && screenH > 0)
                    {
                        width = iconWidth * scrWidth / screenH;
                        height = iconHeight * scrHeight / screenW;
                    }
                }
                else
                {
                    int screenH = Integer.parseInt(sh);
                    int screenW = Integer.parseInt(sw);
                    width = width * scrWidth / screenH;
                    height = height * scrHeight / screenW;
                }
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
            // Margins place the image at a percentage of the space left over after its own size.
            // For example, scrWidth 1080, width 200 and screenX 50 give a left margin of 880 * 0.5
            // = 440, and screenY 100 puts the bottom edge on the screen's bottom.
            layoutParams.setMargins((int)(((scrWidth - width) * screenX) / (double)100), (int)(((scrHeight - height) * screenY) / (double)100), 0, 0);
            layoutParams.width = width;
            layoutParams.height = height;
            // Uses the same percentage formula as the margins, so the hit-test rectangle matches
            // where the container is drawn.
            startX = (int)((scrWidth - width) * (screenX / (double)100));
            startY = (int)(screenY / (double)100 * (scrHeight - height));
            endX = startX + width;
            endY = startY + height;
            if (null == container)
            {
                container = new FrameLayout(activity);
            }
            
            // Must follow the bounds computation because loadImage copies startX..endY into
            // regions; it also places the new ImageView into the container before the container is
            // attached.
            loadImage(imgName, actionId);
            try
            {
                // A failure to attach is only printed; the bounds and regions stay set, so hit
                // tests still answer for an image that may not be on screen.
                activity.addContentView(container, layoutParams);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (isShowAni)
            {
                playAnimation();
            }
            else
            {
                container.setVisibility(View.VISIBLE);
                // Stops any pulse still running on the reused container from an earlier animated
                // show.
                container.clearAnimation();
            }
        }
        else
        {
            // Landscape follows the same steps, but scales width by screen_width and height by
            // screen_height and checks screenW before using the icon size. For example, icon_width
            // 100, scrWidth 1920 and screen_width 1280 give width 150.
            if (screenX == 0)
            {
                temp = PrefsConfig.getValue("screen_posx", "");
                try
                {
                    if (Integer.parseInt(temp) > 0)
                    {
                        screenX = Integer.parseInt(temp);
                    }
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
            if (screenY == 0)
            {
                temp = PrefsConfig.getValue("screen_posy", "");
                try
                {
                    if (Integer.parseInt(temp) > 0)
                    {
                        screenY = Integer.parseInt(temp);
                    }
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
            String sw = PrefsConfig.getValue("screen_width", "");
            String sh = PrefsConfig.getValue("screen_height", "");
            String iw = PrefsConfig.getValue("icon_width", "");
            String ih = PrefsConfig.getValue("icon_height", "");
            try
            {// set Width , Height
                if (width == 0 || height == 0)
                {
                    int iconWidth = Integer.parseInt(iw);
                    int screenW = Integer.parseInt(sw);
                    int screenH = Integer.parseInt(sh);
                    int iconHeight = Integer.parseInt(ih);
                    if (iconWidth > 0 && screenW > 0)
                    {
                        width = iconWidth * scrWidth / screenW;
                        height = iconHeight * scrHeight / screenH;
                    }
                }
                else
                {
                    int screenW = Integer.parseInt(sw);
                    int screenH = Integer.parseInt(sh);
                    width = width * scrWidth / screenW;
                    height = height * scrHeight / screenH;
                }
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
            layoutParams.setMargins((int)((scrWidth - width) * (screenX / (double)100)),
                (int)(screenY / (double)100 * (scrHeight - height)), 0, 0);
            layoutParams.width = width;
            layoutParams.height = height;
            startX = (int)((scrWidth - width) * (screenX / (double)100));
            startY = (int)(screenY / (double)100 * (scrHeight - height));
            endX = startX + width;
            endY = startY + height;
            if (null == container)
            {
                container = new FrameLayout(activity);
            }
            loadImage(imgName, actionId);
            try
            {
                activity.addContentView(container, layoutParams);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (isShowAni)
            {
                playAnimation();
            }
            else
            {
                container.setVisibility(View.VISIBLE);
                container.clearAnimation();
            }
        }
    }
    
    /**
     * Static and written only by showImage, so showImageBitmap and the hit tests use whatever the
     * last showImage read, or "off" if showImage has not run.
     */
    private static String clickMode = "off";
    
    /**
     * Shows the image in a floating dialog at the computed position.
     */
    public void showImageBitmap(String imgName, String actionId, int screenX, int screenY,
        int width, int height, boolean isShowAni)
    {
        // Same reporting and parsing as showImage; a non-numeric id throws before any old image is
        // cleared.
        AdManager.getInstance().reportShowError(
            7,
            Integer.parseInt(actionId),
            null);
        this.actionId = Integer.parseInt(actionId);
        FloatImage.imageName = imgName;
        DebugLog.logMessage("imgName=" + imgName + ",posx=" + screenX + ",posy=" + screenY
            + ",width=" + width + ",height=" + height + ",isShowAni=" + isShowAni);
        String temp;
        int scrWidth, scrHeight;
        // The old bitmap is recycled, so its drawable is detached and the old view hidden so
        // nothing tries to draw the freed bitmap.
        if (null != bitmap)
        {
            bitmap.recycle();
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }
        // Dismisses the dialog held by FloatDialog's shared instance if it is showing, before a
        // new dialog is built in showInDialog.
        if (FloatDialog.getInstance().dialog != null && FloatDialog.getInstance().dialog.isShowing())
        {
            FloatDialog.getInstance().dialog.dismiss();
        }
        Point point = ScreenInfo.getInstance().getSize();
        scrWidth = point.x;
        scrHeight = point.y;
        DebugLog.logMessage("X:" + scrWidth + "Y:" + scrHeight);
        
        if (scrWidth < scrHeight)
        {// portrait
            if (screenX == 0)
            {
                temp = PrefsConfig.getValue("screen_posx", "");
                try
                {
                    if (Integer.parseInt(temp) > 0)
                    {
                        screenX = Integer.parseInt(temp);
                    }
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
            if (screenY == 0)
            {
                temp = PrefsConfig.getValue("screen_posy", "");
                try
                {
                    if (Integer.parseInt(temp) > 0)
                    {
                        screenY = Integer.parseInt(temp);
                    }
                }
                catch (Exception e1)
                {
                    
                    e1.printStackTrace();
                }
            }
            
            String sh = PrefsConfig.getValue("screen_height", "");
            
            String sw = PrefsConfig.getValue("screen_width", "");
            
            String iw = PrefsConfig.getValue("icon_width", "");
            
            String ih = PrefsConfig.getValue("icon_height", "");
            try
            {// set Width , Height
                if (width == 0 || height == 0)
                {
                    int iconWidth = Integer.parseInt(iw);
                    int screenH = Integer.parseInt(sh);
                    int screenW = Integer.parseInt(sw);
                    int iconHeight = Integer.parseInt(ih);
                    if (iconWidth > 0 && screenH > 0)
                    {
                        width = iconWidth * scrWidth / screenH;
                        height = iconHeight * scrHeight / screenW;
                    }
                }
                else
                {
                    int screenH = Integer.parseInt(sh);
                    int screenW = Integer.parseInt(sw);
                    width = width * scrWidth / screenH;
                    height = height * scrHeight / screenW;
                }
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
            // No layout margins on this path; the computed top-left corner goes straight to
            // displayImage as the dialog position.
            startX = (int)((scrWidth - width) * (screenX / (double)100));
            startY = (int)(screenY / (double)100 * (scrHeight - height));
            endX = startX + width;
            endY = startY + height;
            // Runs after the bounds are set because displayImage records them as the single
            // region.
            displayImage(imgName, actionId, width, height, startX, startY);
            if (isShowAni)
            {
                // Animates the ImageView itself, since this path never fills the container.
                playAnimationOn(imageView);
            }
        }
        else
        {
            if (screenX == 0)
            {
                temp = PrefsConfig.getValue("screen_posx", "");
                try
                {
                    if (Integer.parseInt(temp) > 0)
                    {
                        screenX = Integer.parseInt(temp);
                    }
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
            if (screenY == 0)
            {
                temp = PrefsConfig.getValue("screen_posy", "");
                try
                {
                    if (Integer.parseInt(temp) > 0)
                    {
                        screenY = Integer.parseInt(temp);
                    }
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
            String sw = PrefsConfig.getValue("screen_width", "");
            String sh = PrefsConfig.getValue("screen_height", "");
            String iw = PrefsConfig.getValue("icon_width", "");
            String ih = PrefsConfig.getValue("icon_height", "");
            try
            {// set Width , Height
                if (width == 0 || height == 0)
                {
                    int iconWidth = Integer.parseInt(iw);
                    int screenW = Integer.parseInt(sw);
                    int screenH = Integer.parseInt(sh);
                    int iconHeight = Integer.parseInt(ih);
                    if (iconWidth > 0 && screenW > 0)
                    {
                        width = iconWidth * scrWidth / screenW;
                        height = iconHeight * scrHeight / screenH;
                    }
                }
                else
                {
                    int screenW = Integer.parseInt(sw);
                    int screenH = Integer.parseInt(sh);
                    width = width * scrWidth / screenW;
                    height = height * scrHeight / screenH;
                }
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
            startX = (int)((scrWidth - width) * (screenX / (double)100));
            startY = (int)(screenY / (double)100 * (scrHeight - height));
            endX = startX + width;
            endY = startY + height;
            displayImage(imgName, actionId, width, height, startX, startY);
            if (isShowAni)
            {
                playAnimationOn(imageView);
            }
        }
    }
    
    /**
     * Checks whether a touch (y measured from the bottom) falls inside the image.
     */
    public boolean hitTest(float posX, float posY)
    {
        boolean inside = false;
        if (!("on".equals(clickMode)))
        {
            DebugLog.logMessage("startX=" + startX + ",endX=" + endX + ",startY=" + startY
                + ",endY=" + endY);
            int y;
            Point point = ScreenInfo.getInstance().getSize();
            y = point.y;
            DebugLog.logMessage("posY=" + posY);
            DebugLog.logMessage("y=" + y);
            posY = y - posY;
            DebugLog.logMessage("posY=" + posY);
            DebugLog.logMessage("posX=" + posX);
            if (startX == 0 && startY == 0 && endX == 0 && endY == 0)
            {
            }
            
            if (posX >= startX && posX <= endX && posY >= startY && posY <= endY)
            {
                AdManager.getInstance().reportShowError(
                    8,
                    this.actionId,
                    null);
                inside = true;
            }
            DebugLog.logMessage("\u70b9\u51fb\u7ed3\u679c:[" + inside + "]");
        }
        return inside;
    }
    
    /**
     * Same flipped, edge-inclusive test as hitTest, but a hit also sets the static hit flag, which
     * this class never resets; it returns false when clickMode is "on". The actionId parameter is
     * not read, and the report uses the stored one.
     */
    public boolean hitTestAndMark(float posX, float posY, String actionId)
    {
        boolean inside = true;
        if (!("on".equals(clickMode)))
        {
            DebugLog.logMessage("startX=" + startX + ",endX=" + endX + ",startY=" + startY
                + ",endY=" + endY);
            int y;
            Point point = ScreenInfo.getInstance().getSize();
            y = point.y;
            DebugLog.logMessage("posY=" + posY);
            DebugLog.logMessage("y=" + y);
            posY = y - posY;
            DebugLog.logMessage("posY=" + posY);
            if (startX == 0 && startY == 0 && endX == 0 && endY == 0)
            {
            }
            
            if (posX >= startX && posX <= endX && posY >= startY && posY <= endY)
            {
                AdManager.getInstance().reportShowError(
                    8,
                    this.actionId,
                    null);
                hit = true;
            }
            else
            {
                inside = false;
            }
            DebugLog.logMessage("\u70b9\u51fb\u7ed3\u679c:[" + inside + "]");
        }
        else
        {
            inside = false;
        }
        return inside;
    }
    
    /**
     * Checks whether a touch falls inside any of the stored regions
     * (left, top, right, bottom).
     */
    public boolean hitTestRegions(float posX, float posY)
    {
        int left, top, right, bottom;
        boolean inside = false;
        for (int i = 0; i < regions.size(); i++)
        {
            left = regions.get(i)[0];
            top = regions.get(i)[1];
            right = regions.get(i)[2];
            bottom = regions.get(i)[3];
            
            int y;
            Point point = ScreenInfo.getInstance().getSize();
            y = point.y;
            DebugLog.logMessage("posY=" + posY);
            DebugLog.logMessage("y=" + y);
            // The flipped value goes into a separate variable so posY keeps the caller's value on
            // every pass; reassigning posY would flip it again for each region.
            float positionY = y - posY;
            DebugLog.logMessage("positionY=" + positionY);
            if (posX >= left && posX <= right && positionY >= top && positionY <= bottom)
            {
                AdManager.getInstance().reportShowError(
                    8,
                    this.actionId,
                    null);
                inside = true;
                break;
            }
            DebugLog.logMessage("\u70b9\u51fb\u7ed3\u679c:[" + inside + "]");
        }
        return inside;
    }
    
    /**
     * Plays an endless pulsing scale animation on the container.
     */
    public void playAnimation()
    {
        // Scales from 90% to 100% around the centre over 2 seconds, then reverses, repeating
        // without end until clearAnimation or a new show. It uses container, so it needs a prior
        // showImage.
        animSet = new AnimationSet(true);
        animSet.setInterpolator(new AccelerateInterpolator());
        ScaleAnimation sa = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(2000);
        sa.setRepeatCount(Animation.INFINITE);
        sa.setRepeatMode(Animation.REVERSE);
        animSet.addAnimation(sa);
        container.setVisibility(View.VISIBLE);
        container.startAnimation(animSet);
    }
    
    /**
     * The same pulse as playAnimation, applied to any view; showImageBitmap uses it on the
     * dialog's ImageView.
     */
    public void playAnimationOn(View view)
    {
        animSet = new AnimationSet(true);
        animSet.setInterpolator(new AccelerateInterpolator());
        ScaleAnimation sa = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(2000);
        sa.setRepeatCount(Animation.INFINITE);
        sa.setRepeatMode(Animation.REVERSE);
        animSet.addAnimation(sa);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animSet);
    }
    
    /**
     * Emptying regions first makes hitTestRegions return false at once. The bitmap and dialog
     * cleanup that follows is wrapped so a failure there is only printed. The container added by
     * showImage is not touched.
     */
    public void release()
    {
        regions.clear();
        try
        {
            if (null != bitmap)
            {
                bitmap.recycle();
                imageView.setImageDrawable(null);
                imageView.setVisibility(View.GONE);
            }
            if (FloatDialog.getInstance().dialog != null && FloatDialog.getInstance().dialog.isShowing())
            {
                FloatDialog.getInstance().dialog.dismiss();
                FloatDialog.getInstance().dialog = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Records the current bounds as the only region, so startX..endY must already be computed. A
     * new ImageView is made every time, but it joins the container only when decoding produced a
     * bitmap. Any exception is logged and an alert is shown.
     */
    public void loadImage(String imgName, final String actionId)
    {
        DebugLog.logVerbose("\u8c03\u7528show\u65b9\u6cd5");
        regions.clear();
        regions.add(new Integer[] {startX, startY, endX, endY});
        try
        {
            bitmap = BitmapFactory.decodeResource(activity.getResources(),
                getResourceId(activity, imgName, "drawable"));
            imageView = new ImageView(activity);
            if (null != bitmap)
            {
                imageView.setImageBitmap(bitmap);
                container.addView(imageView);
                DebugLog.logVerbose("\u56fe\u7247\u5df2\u7ecf\u6dfb\u52a0\u81f3" + "layout");
            }
            // with icon clicks on, the image opens the ad directly
            if ("on".equals(clickMode))
            {
                // With clicks on, a tap opens the ad for the id given here; the coordinate hit
                // tests return false in this mode, so this listener is the way such a tap is
                // handled.
                imageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        UnityApiAbsorb.showAd(activity, actionId);
                    }
                });
            }
        }
        catch (Exception e)
        {
            DebugLog.logException(e);
            UnityApiAbsorb.showAlertDialog("\u56fe\u7247\u663e\u793a\u5931\u8d25");
        }
    }
    
    /**
     * Unlike loadImage, this is not wrapped in a try and always attaches the click listener
     * whatever clickMode is. posX and posY are the startX and startY computed by the caller.
     */
    public void displayImage(String imgName, final String actionId, int width, int height,
        int posX, int posY)
    {
        regions.clear();
        regions.add(new Integer[] {startX, startY, endX, endY});
        bitmap = BitmapFactory.decodeResource(activity.getResources(),
            getResourceId(activity, imgName, "drawable"));
        imageView = new ImageView(activity);
        if (null != bitmap)
        {
            imageView.setImageBitmap(bitmap);
        }
        
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UnityApiAbsorb.showAd(activity, actionId);
            }
        });
        showInDialog(imageView, posX, posY, width, height);
    }
    
    /**
     * Each call builds a new FloatDialog that can be cancelled but is not auto-dismissed. Position
     * fields are set before show, then showAt gets the view, LEFT|TOP gravity and the size. Only
     * the dialog on FloatDialog's shared instance is dismissed by showImageBitmap and release.
     */
    private void showInDialog(View view, int posX, int posY, int width, int height)
    {
        FloatDialog floatDialog = new FloatDialog(activity);
        floatDialog.dialog = null;
        floatDialog.posX = posX;
        floatDialog.posY = posY;
        floatDialog.cancelable = true;
        floatDialog.view = view;
        floatDialog.autoDismiss = false;
        floatDialog.show();
        floatDialog.showAt(view, Gravity.LEFT | Gravity.TOP, width, height);
    }
    
    /**
     * Looks the name up in the application's own package; getIdentifier yields 0 when nothing
     * matches, and any exception is printed and also returns 0.
     */
    private int getResourceId(Context context, String name, String type)
    {
        try
        {
            return context.getApplicationContext().getResources()
                .getIdentifier(name, type, context.getPackageName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }
    
}
