/*
 * Wraps any layout given to setContentView(Int) in a RelativeLayout that stacks a translucent
 * black ImageView under a SwipeBackLayout holding the inflated content. The activity listens to
 * its own SwipeBackLayout and fades that shadow as the content is dragged.
 */
package com.pk.shared.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.liuguangqiang.swipeback.SwipeBackLayout
import com.pk.R
import com.pk.ui.activity.BaseActivity

/**
 * 位于屏幕边缘向内滑动,滑动达到一定程度关闭activity
 * @see {@link SwipeBackLayout}
 */
open class SwipeBackCompactActivity : BaseActivity(), SwipeBackLayout.SwipeBackListener {
    protected var swipeBackLayout: SwipeBackLayout? = null
    private var ivShadow: ImageView? = null

    override fun setContentView(layoutResID: Int) {
        // Reading container builds a new hierarchy and assigns swipeBackLayout and ivShadow, so it
        // must run before the non-null assertions below.
        super.setContentView(container)
        val view = LayoutInflater.from(this@SwipeBackCompactActivity).inflate(layoutResID, null)
        swipeBackLayout!!.addView(view)
        swipeBackLayout!!.setEnablePullToBack(true)
    }

    private val container: View
        get() {
            val layout = RelativeLayout(this)

            swipeBackLayout = SwipeBackLayout(this)
            swipeBackLayout!!.setOnSwipeBackListener(this)

            ivShadow = ImageView(this)
            ivShadow!!.setBackgroundColor(resources.getColor(R.color.black_p50))

            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layout.addView(ivShadow, params)
            layout.addView(swipeBackLayout)

            return layout
        }

    /**
     * Throws a null pointer exception if called before setContentView(Int) has created
     * swipeBackLayout.
     */
    fun setDragEdge(dragEdge: SwipeBackLayout.DragEdge?) {
        swipeBackLayout!!.setDragEdge(dragEdge)
    }

    override fun onViewPositionChanged(fractionAnchor: Float, fractionScreen: Float) {
        // The shadow fades as the drag progresses: a fractionScreen of 0.25 gives alpha 0.75.
        ivShadow!!.alpha = (1 - fractionScreen)
    }
}
