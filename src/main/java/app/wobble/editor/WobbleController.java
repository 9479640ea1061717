package app.wobble.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.Toast;

import com.dravadex.android.wobble.free.R;

import image.BitmapDecoder;
import model.ModelHandle;
import model.WobbleCallbacks;
import model.WobbleModel;
import task.TaskQueue;

import java.io.FileNotFoundException;

/**
 * Holds one WobbleSpring per model handle, at the handle's index, for at most 100 handles.
 * Movement is passed on to all of them.
 */
public class WobbleController extends Handle implements WobbleCallbacks {
	private Context context;
	protected TaskQueue model;
	public WobbleModel wobbleModel;
	protected WobbleSpring[] handles = new WobbleSpring[100];
	
	public WobbleController(Context context, WobbleModel wobbleModel, TaskQueue model) {
		super();
		this.context = context;
		this.model = model;
		this.wobbleModel = wobbleModel;
	}
	
	@Override
	public int getPriority() {
		// Priority is the task queue mode; WobbleTouchListener treats mode 4 as scale mode.
		return model.getMode();
	}
	
	@Override 
	public void move(float dx, float dy) {
		int count = wobbleModel.handleCount;
		
		// push all handles
		for (int i = 0; i < count; ++i) {
			// Every spring gets the same push.
			handles[i].push(dx, dy);
		}
	}
	
	public void setValue(float value, boolean applyToAll) {
		if (applyToAll) {
			wobbleModel.value = value;
			
			// if all checked, then change all handles value
			for (int i = 0; i < wobbleModel.handleCount; ++i) {
				((ModelHandle) wobbleModel.handles[i]).value = value;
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
			bitmap = BitmapDecoder.decodeBitmap(context.getContentResolver(), data);
		} catch (FileNotFoundException e) {
			Toast.makeText(context, R.string.error_loading_image, Toast.LENGTH_LONG).show();
		}
		// If decoding gives no bitmap, the current image stays. The message covers only a missing
		// file.
		if (bitmap != null) {
			wobbleModel.setImage(data, bitmap, rectangle);
		}
	}

	@Override
	public void addHandle(ModelHandle handle) {
		// The spring is stored at the handle's index so handleFor can find it.
		handles[handle.index] = new WobbleSpring(handle);
		model.deferAdd(handles[handle.index]);
	}
	
	@Override
	public void removeHandle(ModelHandle handle) {
		WobbleSpring removed = handles[handle.index];
		
		// The last spring sits at handleCount, so the model must have lowered the count before
		// this call.
		handles[handle.index] = handles[wobbleModel.handleCount];  // replace removed handle with last handle
		handles[wobbleModel.handleCount] = null;
		
		model.queueRemove(removed);  
	}
	
	public WobbleSpring handleFor(ModelHandle handle) {
		// A null handle gives null.
		return handle == null ? null : handles[handle.index];
	}
}
