/*
 * Full-screen viewer that pages through image URLs passed in the intent, loading each with Picasso
 * into a TouchImageZoom view. handleIntent sets the start position and list, the left and right
 * buttons step imagePos within 0 to size-1 and disable themselves at the ends, and onResume and
 * every click reload the current image. imagePos and size are static, so they are shared across
 * instances and outlive a single activity.
 */
package in.com.talvinor.android.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import in.com.talvinor.android.mobile.R;

import java.util.ArrayList;

public class ImageZoomActivity extends BaseActivity implements
        View.OnClickListener {

    private static String mUrl;
    private TouchImageZoom imageView;
    private ArrayList<String> UrlList = new ArrayList<String>();
    ImageView buttonRight, buttonLeft;
    /**
     * Because these are static, an intent without "pos" keeps the position left by an earlier
     * viewer.
     */
    protected static int imagePos, size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views are found, so imagePos and size are set when the button states are
        // decided below.
        handleIntent(getIntent());
        setContentView(R.layout.image_view);
        imageView = (TouchImageZoom) findViewById(R.id.imageView);
        buttonLeft = (ImageView) findViewById(R.id.button_left);
        buttonRight = (ImageView) findViewById(R.id.button_right);
        buttonLeft.setOnClickListener(this);
        buttonRight.setOnClickListener(this);
        // With size 3 and position 2, right is disabled and left enabled; a single image at
        // position 0 disables both buttons.
        if (imagePos == size - 1)
            buttonRight.setEnabled(false);
        if (imagePos > 0)
            buttonLeft.setEnabled(true);
        else
            buttonLeft.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setImage();
    }

    private void handleIntent(Intent intent) {
        if (intent.hasExtra("pos")) {
            imagePos = intent.getIntExtra("pos", 0);
        }
        if (intent.hasExtra("urlArray")) {
            // A copy, so that clearing it in onDestroy leaves the intent's list for a recreation.
            UrlList = new ArrayList<String>(intent.getStringArrayListExtra("urlArray"));
            size = UrlList.size();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
            default:
                break;
        }
        // Every menu item is reported as handled; only home closes the screen.
        return true;
    }

    public void setImage() {
        mUrl = UrlList.get(imagePos);
        Picasso.with(this).load(mUrl).placeholder(R.drawable.product_cell_placeholder).error(R.drawable.no_image).into(imageView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_left) {
            // Moving left always makes right usable again; at position 0 the index stays put and
            // the same image is reloaded.
            buttonRight.setEnabled(true);
            if (imagePos > 0) {
                --imagePos;
                if (imagePos == 0)
                    buttonLeft.setEnabled(false);
            }
            setImage();
        } else if (v.getId() == R.id.button_right) {
            // Moving right always re-enables left; at the last position the index stays put and
            // the same image is reloaded.
            buttonLeft.setEnabled(true);
            if (imagePos < size - 1) {
                ++imagePos;
                if (imagePos == size - 1)
                    buttonRight.setEnabled(false);
            }
            setImage();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties this screen's copy of the URL list; the intent keeps its own.
        UrlList.clear();
    }


}
