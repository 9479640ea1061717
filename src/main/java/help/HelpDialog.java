/*
 * Paged help dialog without a title. Each page shows the text and the image at the same index of
 * two parallel arrays, and Previous, Next and Exit move through the pages. update redraws the page
 * and shows Next only when a later page exists and Previous only when an earlier one does. Any
 * click that is not on Next or Previous closes the dialog.
 */
package help;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravadex.android.wobble.free.R;

public class HelpDialog extends Dialog implements View.OnClickListener {

	private int page;
	
	private Button prevButton;
	private Button nextButton;
	private Button exitButton;
	private TextView text;
	private ImageView image;
	
	/**
	 * Both arrays need the same length, because hasNext counts only imageIds while update indexes
	 * both.
	 */
	private int[] imageIds = new int[]{R.drawable.image_menu, R.drawable.wobble_menu, R.drawable.move1, R.drawable.resize1, R.drawable.preview_menu};
	private int[] helpIds = new int[]{R.string.help1, R.string.help2, R.string.help3, R.string.help4, R.string.help5};
	
	public HelpDialog(Context context) {
		super(context);
		// Requested before setContentView, since Android needs window features set before content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_layout);
		
		image = (ImageView) findViewById(R.id.imHelp);
		text = (TextView) findViewById(R.id.tvHelp);
		prevButton = (Button) findViewById(R.id.btnPrev);
		prevButton.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.btnNext);
		nextButton.setOnClickListener(this);
		exitButton = (Button) findViewById(R.id.btnExit);
		exitButton.setOnClickListener(this);
		
		update();
	}
	
	private void update() {
		text.setText(helpIds[page]);
		image.setImageResource(imageIds[page]);
		nextButton.setVisibility(hasNext() ? View.VISIBLE : View.GONE);
		prevButton.setVisibility(hasPrevious() ? View.VISIBLE : View.GONE);
		// With five pages, Exit shows only on page 0 and page 4; pages 1 to 3 show both arrows
		// instead.
		exitButton.setVisibility((hasPrevious() && hasNext()) ? View.GONE : View.VISIBLE);
	}
	
	public void reset() {
		page = 0;
		update();
	}
	
	public boolean hasNext() {
		return page < imageIds.length - 1;
	}
	
	
	public boolean hasPrevious() {
		return page > 0;
	}
	
	/**
	 * Has no bounds check and relies on the Previous button being hidden on the first page.
	 */
	public void previous() {
		page--;
		update();
	}
	
	public void next() {
		page++;
		update();
	}
	
	@Override
	public void onClick(View v) {
		if (v == nextButton) {
			next();
		} else if (v == prevButton) {
			previous();
		} else {
			dismiss();
		}
	}
	
}
