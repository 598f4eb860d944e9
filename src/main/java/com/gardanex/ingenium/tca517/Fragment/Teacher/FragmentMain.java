/*
 * Inflates a layout with four image views and lets the user drag one of them along a fixed track
 * in absolute pixel coordinates. Releasing the image snaps it to one of four points. The track has
 * two diagonal arms meeting at (390, 606) and reaching up to (90, 433) and (690, 433), plus a
 * vertical stem down to (390, 950). On creation the image also plays a grow-in height animation
 * from the static expand helper, which has a matching collapse helper.
 */
package com.gardanex.ingenium.tca517.Fragment.Teacher;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.Toast;

import com.gardanex.ingenium.tca517.Fragment.BaseFragment;
import com.gardanex.ingenium.tca517.R;

public class FragmentMain extends BaseFragment {

    ImageView image, image_my_assignment,
            image_saved_assignment, image_create_assignment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        image = view.findViewById(R.id.image);
        image_my_assignment = view.findViewById(R.id.image_my_assignment);
        image_saved_assignment = view.findViewById(R.id.image_saved_assignment);
        image_create_assignment = view.findViewById(R.id.image_create_assignment);

        image.setX(0.0f); //bounds 90.0, 690.0f
        image.setY(0.0f); //433.0f, 950.0f
        // The image starts at the origin and is sized by the expand animation before any drag.
        expand(image);

        // Keeps the image on a track: two diagonal arms above y = 606 and a vertical stem at x = 390 below it
        image.setOnTouchListener(new View.OnTouchListener() {
            // Both points persist across events for the whole gesture because they live in the
            // listener instance.
            PointF DownPT = new PointF(); // Record Mouse Position When Pressed Down
            PointF StartPT = new PointF(); // Record Start Position of 'image'

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        // The proposed position is the start position plus the finger's travel
                        // since ACTION_DOWN, as measured against DownPT.
                        float newYPos = StartPT.y + event.getY() - DownPT.y;
                        float newXPos = StartPT.x + event.getX() - DownPT.x;
                        // Above y = 606 the image sits on an arm. The computed x, below 1022 or
                        // not, selects which arm formula applies.
                        if (newYPos < 606.0f) {
                            if (newXPos < 1022.0f) {
                                // x follows y along the arm: y = 433 gives 390 − 173 × 1.7333 ≈
                                // 90.1, the left tip, and y = 520 gives ≈ 240.9.
                                float trackX = (newYPos - 606.0f) * 1.7333333f + 390.0f;
                                // Outside the 90–690 band, x keeps its previous value rather than
                                // being clamped.
                                if (trackX >= 90.0f && trackX <= 690.0f) {
                                    image.setX(trackX);
                                }
                                // y is never set above 433, the tips of the arms.
                                if (newYPos >= 433.0f) {
                                    image.setY(newYPos);
                                }
                            } else {
                                // This mirrors the left arm around x = 390: y = 433 gives 390 +
                                // 299.9 ≈ 689.9, the right tip.
                                float trackX = 390.0f - (newYPos - 606.0f) * 1.7333333f;
                                if (trackX >= 90.0f && trackX <= 690.0f) {
                                    image.setX(trackX);
                                }
                                if (newYPos >= 433.0f) {
                                    image.setY(newYPos);
                                }
                            }
                        } else {
                            // On the stem, x is pinned to 390 and y may go down to at most 950.
                            image.setX(390.0f);
                            if (newYPos <= 950.0f) {
                                image.setY(newYPos);
                            }
                        }
                        // Resetting StartPT after every move makes each move measure from the
                        // image's latest applied position.
                        StartPT.set(image.getX(), image.getY());
                        break;
                    case MotionEvent.ACTION_DOWN:
                        if (event.getY() < 606.0f) {
                            if (event.getX() < 1022.0f) {
                                // The down point's x is mapped onto the track for the touched y,
                                // while its y stays raw.
                                DownPT.set((event.getY() - 606.0f) * 1.7333333f + 390.0f, event.getY());
                            } else {
                                DownPT.set(390.0f - (event.getY() - 606.0f) * 1.7333333f, event.getY());
                            }
                        } else {
                            DownPT.set(390.0f, event.getY());
                        }
                        StartPT.set(image.getX(), image.getY()); // Save Starting Position
                        break;
                    case MotionEvent.ACTION_UP:
                        float imgX_end = image.getX();
                        float imgY_end = image.getY();
                        // The toast shows the release position before snapping.
                        Toast.makeText(getContext(), "(" + image.getX() + "," + image.getY() + ")", Toast.LENGTH_SHORT).show();
                        // Snap examples: release at (150, 480) goes to the left tip (90, 433), and
                        // (600, 450) goes to the right tip (690, 433). Any y above 756 goes to the
                        // stem's end (390, 950). Everything else returns to the junction (390,
                        // 606).
                        if (imgX_end < 200.0f && imgY_end < 500.0f) {
                            image.setX(90.0f);
                            image.setY(433.0f);
                        } else if (imgX_end > 580.0f && imgY_end < 500.0f) {
                            image.setX(690.0f);
                            image.setY(433.0f);
                        } else if (imgY_end > 756.0f) {
                            image.setX(390.0f);
                            image.setY(950.0f);
                        } else {
                            image.setX(390.0f);
                            image.setY(606.0f);
                        }
                        break;
                }
                // Returning true consumes every event, so the view keeps receiving move and up
                // events for the gesture.
                return true;
            }
        });

        return view;
    }

    /**
     * Measures the view's natural height, shrinks it to 1 px, makes it visible, then grows the
     * height in step with the interpolated time. The duration in milliseconds equals the height in
     * dp: 300 px at density 2 gives 150 ms.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the height is set to WRAP_CONTENT rather than the measured
                // number, so the view can resize with later content.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }
            @Override
            public boolean willChangeBounds() {
                // Reporting changed bounds tells the animation framework that layout, not just
                // drawing, is affected on each frame.
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Collapse animation
     * @param v layout view
     */
    public static void collapse(final View v) {
        // Starts from the current measured height, so the view must have been laid out first. At
        // 200 px and density 2 the collapse lasts 100 ms.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // On the final frame the view becomes GONE instead of taking height 0, and its
                    // layout height is left at the last computed value.
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }
}
