/*
 * Tracks the editor's mode in a small bitmask and mirrors it into the options menu and a row of
 * on-screen buttons. Model events arrive through WobbleListener, while handleMenuItem and
 * setEditing also change the bits. Each change posts updateRunnable to the UI thread. updateMenu
 * touches menu items only after createMenu has run, and buttons only once hasButtons is set. Menu
 * selections are routed to the controller, the dialog factory or the image-picking callbacks.
 */
package app.wobble.editor;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;

import com.dravadex.android.wobble.free.R;

import model.ModelHandle;
import model.WobbleListener;
import model.WobbleModel;

public class MenuPresenter implements WobbleListener
{

    /**
     * Null until createMenu fills them; menuCreated guards their use in updateMenu.
     */
    private SubMenu imageMenu;
    private SubMenu cropMenu;
    private SubMenu wobbleMenu;
    private MenuItem previewItem;
    private MenuItem removeWobbleItem;
    private MenuItem settingsItem;
    private MenuItem loadSaveItem;
    private SubMenu infoMenu;
    
    DialogFactory dialogs;
    private SampleImagePicker callbacks;
    WobbleController controller;
    private WobbleModel model;
    
    // 0x1: edit mode, 0x2: preview mode, 0x10: handles present, 0x20: a handle is selected
    private int state = 0;
    /**
     * Set by scheduleInflate before posting, so repeated image loads queue only one setup.
     */
    private boolean inflatePending;

    ViewStub menuStub;
    private Activity activity;
    
    boolean hasButtons;
    ImageButton viewButton, editButton, addButton, deleteButton, settingsButton;
    
    View.OnClickListener clickListener = new ButtonClickListener(this);
    /**
     * One runnable instance is reused for every refresh post.
     */
    private Runnable updateRunnable = new RefreshRunnable(this);
    private boolean menuCreated;

    public MenuPresenter(Activity a, WobbleController c, SampleImagePicker call, DialogFactory dialogFactory)
    {
        this.controller = c;
        this.model = c.wobbleModel;
        this.callbacks = call;
        this.dialogs = dialogFactory;
        this.activity = a;
        menuStub = (ViewStub) a.findViewById(R.id.menuStub);

        postUpdate();
    }

    // sets up the on-screen buttons once, on the UI thread
    private void scheduleInflate()
    {
        // Stops a second setup runnable from being queued. inflatePending stays true here, so this
        // method posts at most one.
        if(hasButtons || inflatePending) {
            return;
        }
            
        inflatePending = true;
            
        activity.runOnUiThread(new InflateRunnable(this));
    }
    
    private void postUpdate()
    {
        // Activity.runOnUiThread runs the runnable at once when already on the UI thread and
        // queues it otherwise, so callers on any thread may use this.
        activity.runOnUiThread(updateRunnable);
    }
    
    /**
     * For example, state 0x11 shows the Preview title with preview enabled and removal disabled.
     * State 0x02 shows Edit, hides the wobble, crop, load/save and image entries, and still
     * enables preview.
     */
    final void updateMenu()
    {
        if(menuCreated)
        {
            if( (state & 1) > 0)
            {
                previewItem.setTitle( activity.getString(R.string.preview) ).setIcon( android.R.drawable.ic_menu_view );
            }
            else
            {
                previewItem.setTitle( activity.getString(R.string.edit) ).setIcon( android.R.drawable.ic_menu_edit );
            }
            
            // State 0 means no image is loaded, so the toggle is hidden.
            previewItem.setVisible(state != 0);
            
            wobbleMenu.getItem().setVisible( (state & 1) > 0 );
            cropMenu.getItem().setVisible( (state & 1) > 0 );
            infoMenu.getItem().setVisible(true);
            loadSaveItem.setVisible( (state & 2) == 0 );
            imageMenu.getItem().setVisible( (state & 2) == 0 );
            
            // In edit mode the toggle needs handles: state 0x01 disables it and 0x11 enables it.
            // Bit 2 keeps it enabled for the way back to editing.
            previewItem.setEnabled( (state & 0x10) > 0 || (state & 2) > 0 );
            // Removal and settings act on the selected handle, so both need bit 0x20.
            removeWobbleItem.setEnabled( (state & 0x20) > 0 );
            settingsItem.setEnabled( (state & 0x20) > 0 );
        }
        
        if(hasButtons)
        {
            // Visible only in edit mode with at least one handle, so state 0x11 shows it and 0x01
            // or 0x02 hide it.
            viewButton.setVisibility( (state & 0x10) > 0 && (state & 1) > 0 ? View.VISIBLE : View.GONE);
            // Shown when an image is loaded but bit 1 is clear, which means state 2 after
            // setEditing(false).
            editButton.setVisibility( state != 0 && (state & 1) == 0 ? View.VISIBLE : View.GONE);
            addButton.setVisibility( (state & 1) > 0 ? View.VISIBLE : View.GONE);
            deleteButton.setVisibility( (state & 1) > 0 && (state & 0x20) > 0 ? View.VISIBLE : View.GONE);
            settingsButton.setVisibility( (state & 1) > 0 && (state & 0x20) > 0 ? View.VISIBLE : View.GONE);
        }
    }
    


    @Override
    public void onImageLoaded(Uri file, Rect b)
    {
        // Without an image every bit is reset to 0.
        if(model.image == null)
        {
            state = 0;
        }
        else
        {
            // Setting 1 drops the handle bits. controller.setEditing is called directly rather
            // than this.setEditing, so bits 0x10 and 0x20 are not rebuilt from the model here.
            state = 1;
            controller.setEditing(true);
            // The buttons are set up only once an image exists.
            scheduleInflate();
        }
        
        postUpdate();
    }

    @Override
    public void onHandleSelected(ModelHandle h)
    {
        // 1 << 5 is 0x20, the selected-handle bit; clearing it leaves the other bits.
        if(h == null)
            state &= ~(1 << 5);
        else
            state |= 1 << 5;
        
        postUpdate();
    }

    /**
     * With p true, handleCount 2 and an active handle, this gives 1 | 0x10 | 0x20 = 0x31. With
     * handleCount 0 it stays 1 even if activeHandle is set. With p false it gives 2 and drops the
     * handle bits.
     */
    public void setEditing(boolean p)
    {
        controller.setEditing(p);
        if(p) 
        {
            state = 1;
            if(model.handleCount > 0) 
            {
                state |= 1 << 4;
                if(model.activeHandle != null)
                    state |= 1 << 5;
            }
        }
        else 
            state = 1 << 1;
        
        postUpdate();
    }
    
    public boolean createMenu(Menu menu)
    {
        menuCreated = true;
        
        // The title follows the current edit bit. The icon is fixed here, and the posted refresh
        // corrects it.
        previewItem = menu.add(0, 3, 0, ( (state & 1) > 0 ? activity.getString(R.string.preview) : activity.getString(R.string.edit)) ).setIcon(android.R.drawable.ic_menu_view);
        
        wobbleMenu = menu.addSubMenu(0, 2, 0, activity.getString(R.string.wobble)).setIcon(R.drawable.ic_menu_wobble);
        wobbleMenu.add(0, 1, 0, activity.getString(R.string.add_wobble));
        
        // Menu.NONE + 101 is order 101, which sorts these two items after add_wobble at order 0.
        removeWobbleItem = wobbleMenu.add(0, 22, Menu.NONE + 101, activity.getString(R.string.remove_wobble));
        settingsItem = wobbleMenu.add(0, 23, Menu.NONE + 101, activity.getString(R.string.settings));
        
        loadSaveItem = menu.add(0, 7, 0, activity.getString(R.string.load_save)).setIcon(android.R.drawable.ic_menu_save);
        
        imageMenu = menu.addSubMenu(0, 4, 0, activity.getString(R.string.image)).setIcon(android.R.drawable.ic_menu_gallery);
        imageMenu.add(4, 41, Menu.NONE, activity.getString(R.string.sample_image) );
        imageMenu.add(4, 42, Menu.NONE, activity.getString(R.string.image_from_gallery) );
        imageMenu.add(4, 43, Menu.NONE, activity.getString(R.string.capture_image) );
        
        cropMenu = menu.addSubMenu(0, 5, 0, activity.getString(R.string.crop)).setIcon(android.R.drawable.ic_menu_crop);
        
        infoMenu = menu.addSubMenu(0, 6, 0, activity.getString(R.string.info)).setIcon(android.R.drawable.ic_menu_info_details);
        infoMenu.add(6, 61, Menu.NONE, activity.getString(R.string.help)).setIcon(android.R.drawable.ic_menu_help);
        infoMenu.add(6, 62, Menu.NONE, activity.getString(R.string.about)).setIcon(android.R.drawable.ic_menu_info_details);
        
        // Posting applies the current visibility and enabled flags to the newly added items.
        postUpdate();
        
        return true;
    }

    /**
     * Returns false for any other id, including submenu headers 2, 4 and 6, so the caller can
     * handle it.
     */
    public boolean handleMenuItem(MenuItem item)
    {
        boolean result = true;
            
        switch (item.getItemId())
        {
            // Id 22 is the remove_wobble item.
            case 22:
            {
                controller.removeActiveHandle();
                break;
            }
            case 7: //load
            {
                dialogs.showGalleryDialog();
                break;
            }
            case 41:  // pick sample image
            {
                callbacks.pickSample();
                break;
            }
            case 42: // pick gallery image
            {
                callbacks.pickImage();
                break;
            }
            case 43: // capture image
            {
                callbacks.captureImage();
                break;
            }
            case 3: // preview
            {
                // setEditing(true) puts the view and the task queue into mode 4 through the
                // controller. This leaves that side only when the controller reports mode 4.
                setEditing(controller.getMode() != 4 );
                break;
            }
            case 5: // crop
            {
                // The crop submenu, id 5, has no children, so selecting it lands here directly.
                callbacks.cropCurrent();
                break;
            }
            case 23: // set pin
            {
                dialogs.showPinDialog();
                break;
            }
            // Id 1 is the add_wobble item.
            case 1: // apply wobble
            {
                controller.addNewHandle();
                break;
            }
            case 61: // help - custom wobbles
            {
                dialogs.showHelpDialog();
                break;
            }
            case 62:
            {
                dialogs.showInfoDialog();
                break;
            }
            default:
            {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public void onRectChanged(Rect b)
    {
    }

    @Override
    public void addHandle(ModelHandle h)
    {
        // 1 << 4 is 0x10, the handles-present bit.
        state |= 1 << 4;
        postUpdate();
    }

    @Override
    public void onHandleRemoved(ModelHandle h)
    {
        // Bit 0x10 clears only when the last handle goes. The selected bit 0x20 is left for
        // onHandleSelected to clear.
        if(model.handleCount == 0)
            state &= ~(1 << 4);
        
        postUpdate();
    }

}
