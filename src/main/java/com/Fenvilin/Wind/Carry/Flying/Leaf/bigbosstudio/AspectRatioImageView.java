/*
 * ImageView that sizes itself to its drawable's aspect ratio. onMeasure takes the spec sizes minus
 * padding as bounds, optionally caps them by a fraction of a named ancestor's size, then hands
 * ImageView.onMeasure exact specs for the derived side. All settings are read once from XML
 * attributes in the constructor and kept in final fields.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

@SuppressWarnings("unused")
public class AspectRatioImageView extends ImageView {

    private final boolean fixedWidth;
    private final boolean fixedHeight;
    private final int parentId;
    /**
     * Both ratios default to 1.0, and when both are 1.0 the ancestor cap is skipped entirely, even
     * if an ancestor id is set.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is passed as the default style attribute, so a theme attribute can supply these
        // values.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // fixedSides is a bit mask: bit value 1 keeps width fixed and derives height, 2 does the
        // reverse, and 3 sets both flags.
        this.fixedWidth = (attributes.getInt(R.styleable.AspectRatioImageView_fixedSides, 0) & 1) == 1;
        this.fixedHeight = (attributes.getInt(R.styleable.AspectRatioImageView_fixedSides, 0) & 2) == 2;
        // NO_ID means no ancestor is named, so no cap is applied.
        this.parentId = attributes.getResourceId(R.styleable.AspectRatioImageView_ratioParent, View.NO_ID);
        this.widthRatio = attributes.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        this.heightRatio = attributes.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View parent;
        ViewGroup.LayoutParams layoutParams;
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // The spec size is taken whatever the spec mode, so these bounds can come from an AT_MOST
        // or UNSPECIFIED spec too.
        double maxWidth = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        double maxHeight = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;
        if (this.parentId != View.NO_ID && (this.widthRatio != 1.0f || this.heightRatio != 1.0f)) {
            parent = getParent() instanceof View ? (View) getParent() : null;
            // The walk stops at the first ancestor with a matching id, or at the view root, which
            // is no View. If none matches, the spec sizes stay as the bounds.
            while (parent != null) {
                if (parent.getId() == this.parentId) {
                    layoutParams = parent.getLayoutParams();
                    if (layoutParams != null) {
                        double parentWidth;
                        // Only an explicit positive pixel size counts here; MATCH_PARENT and
                        // WRAP_CONTENT are negative, so those fall back to the ancestor's measured
                        // width. Example: measured width 1000, widthRatio 0.5, horizontal padding
                        // 20 gives a cap of 480.
                        if (layoutParams.width > 0) {
                            parentWidth = layoutParams.width;
                        } else {
                            parentWidth = parent.getMeasuredWidth();
                        }
                        parentWidth = parentWidth * this.widthRatio - horizontalPadding;
                        double parentHeight;
                        if (layoutParams.height > 0) {
                            parentHeight = layoutParams.height * this.heightRatio - verticalPadding;
                        } else {
                            parentHeight = parent.getMeasuredHeight() * this.heightRatio - verticalPadding;
                        }
                        // A cap applies only when it is positive and smaller than the spec bound;
                        // an unmeasured ancestor gives 0 times the ratio minus padding, which is
                        // not positive and leaves the bound unchanged.
                        maxWidth = (parentWidth > 0.0D && maxWidth > parentWidth) ? parentWidth : maxWidth;
                        maxHeight = (parentHeight > 0.0D && maxHeight > parentHeight) ? parentHeight : maxHeight;
                    }
                    break;
                }
                parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
            }
        }

        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (this.fixedWidth && this.fixedHeight) {
                double intrinsicWidth = drawable.getIntrinsicWidth();
                double intrinsicHeight = drawable.getIntrinsicHeight();
                if (intrinsicWidth > 0.0D && intrinsicHeight > 0.0D) {
                    // The smaller scale makes the drawable fit inside both bounds. Example:
                    // drawable 200x100, bounds 400x300 give scales 2 and 3, so 2 is used and the
                    // content is 400x200 plus padding; adding 0.5 before the int cast rounds to
                    // the nearest pixel.
                    double scale = Math.min(Math.abs(maxWidth / intrinsicWidth), Math.abs(maxHeight / intrinsicHeight));
                    super.onMeasure(
                            View.MeasureSpec.makeMeasureSpec((int) (intrinsicWidth * scale + 0.5D) + horizontalPadding, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec((int) (intrinsicHeight * scale + 0.5D) + verticalPadding, View.MeasureSpec.EXACTLY));
                    return;
                }
                // A drawable that reports no positive intrinsic size gives no ratio, so default
                // measuring is used.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            } else if (this.fixedWidth) {
                double intrinsicWidth = drawable.getIntrinsicWidth();
                if (intrinsicWidth > 0.0D) {
                    // The width spec passes through unchanged while the height follows the
                    // possibly capped maxWidth. Example: maxWidth 300 and a 150x100 drawable give
                    // a height of 200 plus vertical padding, as an EXACTLY spec.
                    super.onMeasure(widthMeasureSpec,
                            View.MeasureSpec.makeMeasureSpec((int) (maxWidth * drawable.getIntrinsicHeight() / intrinsicWidth + 0.5D) + verticalPadding, View.MeasureSpec.EXACTLY));
                    return;
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            } else if (this.fixedHeight) {
                double intrinsicHeight = drawable.getIntrinsicHeight();
                if (intrinsicHeight > 0.0D) {
                    // Mirror of the fixed-width case: maxHeight 200 and a 150x100 drawable give a
                    // width of 300 plus horizontal padding.
                    super.onMeasure(
                            View.MeasureSpec.makeMeasureSpec((int) (maxHeight * drawable.getIntrinsicWidth() / intrinsicHeight + 0.5D) + horizontalPadding, View.MeasureSpec.EXACTLY),
                            heightMeasureSpec);
                    return;
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // With fixedSides 0 neither flag is set, so the ancestor cap computed above has no
            // effect.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
