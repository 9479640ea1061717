package app.wobble.editor;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.dravadex.android.wobble.view.WobbleView;

import app.bootstrap.AppBootstrap;
import geom.Vec2;
import model.ModelHandle;
import model.WobbleModel;
import task.TaskQueue;

public class WobbleController2 extends WobbleController
{
    public WobbleView wobbleView;
    
    private WobbleTouchListener touchHandler;
    private Activity activity;
    
    public WobbleController2(Activity activity, WobbleModel wm, WobbleView view, TaskQueue tasks)
    {
        super(activity, wm, tasks);
        this.activity = activity;
        wobbleView = view;
        
        touchHandler = new WobbleTouchListener(activity.getApplicationContext(), wm, this, view);    
    }

    
    
    /**
     * True unlocks the orientation and enters mode 4. False locks the current orientation, resets
     * every handle and returns to mode 1.
     */
    public void setFullscreen(boolean flag)
    {
        if(flag)
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        else
        {
            // lock the screen to the current orientation
            priority = activity.getResources().getConfiguration().orientation;
            // Configuration.ORIENTATION_PORTRAIT and ActivityInfo.SCREEN_ORIENTATION_PORTRAIT are
            // both 1, so this comparison holds. Any other value, undefined included, locks
            // landscape.
            if(priority == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        
        model.setMode(flag ? 4 : 1);
        
        for(int i = 0; !flag && i < wobbleModel.handleCount; i++)
        {
            handles[i].reset();
        }
        
        wobbleView.setMode(flag ? 4 : 1);
        AppBootstrap.init(activity);
    }

    /**
     * Scratch vectors, overwritten by every applyCrop.
     */
    private Vec2 point = new Vec2(), delta = new Vec2();
    public void applyCrop()
    {
        // Handles are only added in mode 4.
        if(getPriority() == 4)
        {
            ModelHandle h = new ModelHandle();
            h.value = wobbleModel.value;
            ModelHandle last = wobbleModel.activeHandle;
            
            point.set(80, 80);
            // delta is scaled from the unmapped point, so this must run before mapPoint overwrites
            // point in place.
            wobbleView.scalePoint(point, delta);
            wobbleView.mapPoint(point, point);

            if( last == null)
            {
                h.setRect(point.x, point.y, delta.x, delta.y);
            }
            else
            {
                // With a selected handle the new one copies its size. Otherwise it takes the
                // scaled 80 by 80.
                h.setRect(point.x, point.y, last.scale.x, last.scale.y);
            }
            wobbleModel.addHandle(h);		        	
        }
    }


    public void reapplyLast()
    {
        if(getPriority() == 4 && wobbleModel.activeHandle != null)
        {
            wobbleModel.removeHandle(wobbleModel.activeHandle);
        }	
    }
    


    public void release()
    {
        touchHandler.release();
        // After release, setFullscreen and any other call that uses activity will fail.
        activity = null;
    }
}
