// Stand-in for an intro slider's activity (package `intro`; no published library with this API was
// found). It shows the added slides one at a time with a Next button (Done on the last slide),
// calls onSlideChanged(position) on each move, requests a PermissionSlide's permissions when the
// user leaves it, and calls onIntroFinished() after Done. Views are built in code.
package intro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity {

    private final List<Slide> slides = new ArrayList<>();
    private int position;
    private LinearLayout page;
    private ImageView image;
    private TextView title, description, details;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setPadding(48, 48, 48, 48);
        image = new ImageView(this);
        page.addView(image, new LinearLayout.LayoutParams(400, 400));
        title = text(24);
        description = text(16);
        details = text(14);
        next = new Button(this);
        next.setOnClickListener(v -> leaveSlide());
        page.addView(next);
        setContentView(page);
    }

    private TextView text(int sp) {
        TextView view = new TextView(this);
        view.setTextSize(sp);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        page.addView(view);
        return view;
    }

    public void addSlide(Slide slide) {
        slides.add(slide);
        showSlide();
    }

    private void showSlide() {
        Slide slide = slides.get(position);
        page.setBackgroundColor(slide.backgroundColor);
        if (slide.image != 0) {
            image.setImageResource(slide.image);
        } else {
            image.setImageDrawable(null);
        }
        title.setText(slide.title);
        description.setText(slide.description);
        details.setText(slide.details);
        next.setText(position == slides.size() - 1 ? "Done" : "Next");
    }

    private void leaveSlide() {
        Slide slide = slides.get(position);
        if (slide instanceof PermissionSlide && ((PermissionSlide) slide).permissions != null) {
            ActivityCompat.requestPermissions(this, ((PermissionSlide) slide).permissions, 1);
        }
        if (position == slides.size() - 1) {
            onIntroFinished();
        } else {
            position++;
            showSlide();
            onSlideChanged(position);
        }
    }

    /** Called with the new position each time Next moves to another slide. */
    public void onSlideChanged(int position) {
    }

    /** Called when Done is tapped on the last slide. */
    public void onIntroFinished() {
        finish();
    }
}
