/*
 * Connects the editor UI to the wobble model and the task queue. As a Handle, it receives averaged
 * motion from ScrollGestureHandler and pushes it into one WobbleSpring per model handle. As the
 * model's callback, it keeps the springs array in step with handle additions and removals, indexed
 * by each handle's index. setEditing switches the queue and view between mode 4 (editing, free
 * rotation) and mode 1 (viewing, orientation locked, springs reset). addNewHandle and
 * removeActiveHandle act only in mode 4, and setValue sends dialog values either to every handle
 * or to the active one.
 */
package app.wobble.editor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.Toast;

import com.dravadex.android.wobble.free.R;
import com.dravadex.android.wobble.view.WobbleView;

import app.bootstrap.AppBootstrap;
import geom.Vec2;
import image.BitmapDecoder;
import model.ModelHandle;
import model.WobbleCallbacks;
import model.WobbleModel;
import task.TaskQueue;

import java.io.FileNotFoundException;

public class WobbleController extends Handle implements WobbleCallbacks {
	private Context context;
	protected TaskQueue tasks;
	public WobbleModel wobbleModel;
	/**
	 * Springs are indexed by ModelHandle.index, so the array holds at most 100 handles.
	 */
	protected WobbleSpring[] springs = new WobbleSpring[100];
	
	public WobbleController(Context context, WobbleModel wobbleModel, TaskQueue tasks) {
		super();
		this.context = context;
		this.tasks = tasks;
		this.wobbleModel = wobbleModel;
	}
	
	@Override
	public int getMode() {
		// The mode is the task queue's; WobbleTouchListener treats mode 4 as scale mode.
		return tasks.getMode();
	}
	
	@Override 
	public void move(float dx, float dy) {
		// Only the first handleCount slots are pushed; this relies on addHandle and removeHandle
		// keeping those slots filled.
		int count = wobbleModel.handleCount;
		
		// push all handles
		for (int i = 0; i < count; ++i) {
			springs[i].push(dx, dy);
		}
	}
	
	public void setValue(float value, boolean applyToAll) {
		if (applyToAll) {
			// The model default is updated too, so handles created later by addNewHandle start
			// with this value.
			wobbleModel.value = value;
			
			// if all checked, then change all handles value
			for (int i = 0; i < wobbleModel.handleCount; ++i) {
				wobbleModel.handles[i].value = value;
			}
		} else {                             
			if (wobbleModel.activeHandle != null) {    // only the active handle gets the new value
				wobbleModel.activeHandle.value = value;
			}
		}
	}
	
	public float getValue() {
		return wobbleModel.value;
	}
	
	public float getCurrentValue() {
		// Falls back to the model default when no handle is active; SecondaryProgressListener
		// shows this value times 100 on the seek bar.
		return wobbleModel.activeHandle == null ? wobbleModel.value : wobbleModel.activeHandle.value;
	}
	
	@Override
	public void onImageLoaded(Uri imageUri, Rect cropRect) {
		// do nothing
	}

	@Override
	public void onRectChanged(Rect cropRect) {
		// do nothing
	}

	@Override
	public void onHandleSelected(ModelHandle modelHandle) {
		// do nothing
	}
	
	public void loadImage(Uri data, Rect rectangle) {
		Bitmap bitmap = null;
		try {
			// When the file is missing, a toast is shown and bitmap stays null, so the model keeps
			// its current image.
			bitmap = BitmapDecoder.decodeBitmap(context.getContentResolver(), data);
		} catch (FileNotFoundException e) {
			Toast.makeText(context, R.string.error_loading_image, Toast.LENGTH_LONG).show();
		}
		if (bitmap != null) {
			wobbleModel.setImage(data, bitmap, rectangle);
		}
	}

	@Override
	public void addHandle(ModelHandle handle) {
		// The spring is stored at the handle's index so springFor can find it.
		springs[handle.index] = new WobbleSpring(handle);
		// The spring is given to the task queue through deferAdd; removeHandle undoes this with
		// queueRemove.
		tasks.deferAdd(springs[handle.index]);
	}
	
	@Override
	public void removeHandle(ModelHandle handle) {
		WobbleSpring removed = springs[handle.index];
		
		// Fills the gap with the spring in slot handleCount so the live slots stay contiguous.
		// This expects the model to have already reduced handleCount: removing index 1 of three
		// handles, with the count now 2, moves slot 2 into slot 1.
		springs[handle.index] = springs[wobbleModel.handleCount];  // replace removed handle with last handle
		springs[wobbleModel.handleCount] = null;
		
		tasks.queueRemove(removed);  
	}
	
	public WobbleSpring springFor(ModelHandle handle) {
		return handle == null ? null : springs[handle.index];
	}

    public WobbleView wobbleView;
    
    private WobbleTouchListener touchHandler;
    private Activity activity;
    
    public WobbleController(Activity activity, WobbleModel wm, WobbleView view, TaskQueue tasks)
    {
        this(activity, wm, tasks);
        this.activity = activity;
        wobbleView = view;
        
        // The touch listener registers itself on the view, so touch handling starts as soon as
        // this constructor returns.
        touchHandler = new WobbleTouchListener(activity.getApplicationContext(), wm, this, view);    
    }

    
    
    public void setEditing(boolean editing)
    {
        if(editing)
        {
            // Editing lets the screen rotate freely again.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        else
        {
            // lock the screen to the current orientation
            orientation = activity.getResources().getConfiguration().orientation;
            // Any other value, undefined included, locks landscape.
            if(orientation == Configuration.ORIENTATION_PORTRAIT)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        
        // Mode 4 makes WobbleTouchListener move and scale handles; mode 1 makes it drag springs
        // and lets ScrollGestureHandler apply motion.
        tasks.setMode(editing ? 4 : 1);
        
        // Springs are reset only when leaving editing, so every handle starts at rest in viewing
        // mode.
        for(int i = 0; !editing && i < wobbleModel.handleCount; i++)
        {
            springs[i].reset();
        }
        
        wobbleView.setMode(editing ? 4 : 1);
        AppBootstrap.init(activity);
    }

    /**
     * Scratch vectors, overwritten by every addNewHandle.
     */
    private Vec2 point = new Vec2(), delta = new Vec2();
    public void addNewHandle()
    {
        if(getMode() == 4)
        {
            ModelHandle h = new ModelHandle();
            h.value = wobbleModel.value;
            ModelHandle last = wobbleModel.activeHandle;
            
            // scalePoint must read (80, 80) before mapPoint overwrites point in place: delta
            // becomes a size in model units, and point becomes a model position.
            point.set(80, 80);
            wobbleView.scalePoint(point, delta);
            wobbleView.mapPoint(point, point);

            // The first handle gets the scaled default size; later ones copy the scale of the
            // handle that was active.
            if( last == null)
            {
                h.setRect(point.x, point.y, delta.x, delta.y);
            }
            else
            {
                h.setRect(point.x, point.y, last.scale.x, last.scale.y);
            }
            wobbleModel.addHandle(h);		        	
        }
    }


    public void removeActiveHandle()
    {
        if(getMode() == 4 && wobbleModel.activeHandle != null)
        {
            wobbleModel.removeHandle(wobbleModel.activeHandle);
        }	
    }
    


    public void release()
    {
        // The touch listener is detached from the view before the activity reference is dropped.
        touchHandler.release();
        // After release, setEditing and any other call that uses activity will fail.
        activity = null;
    }
}
