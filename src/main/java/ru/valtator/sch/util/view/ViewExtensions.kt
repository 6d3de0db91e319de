/*
 * Shows the first ViewAnimator child whose id matches, using the given animations for that one
 * switch and then putting back the animator's own. Returns true if such a child exists; an already
 * displayed match changes nothing.
 */
package ru.valtator.sch.util.view

import android.view.animation.Animation
import android.widget.ViewAnimator

fun setDisplayedChildById(animator: ViewAnimator, id: Int, inAnimation: Animation, outAnimation: Animation) = animator.run {
    (0 until childCount).any { childIndex ->
        (getChildAt(childIndex).id == id).also {
            if (it) {
                if (childIndex != displayedChild) {
                    val oldIn = this.inAnimation
                    val oldOut = this.outAnimation

                    this.inAnimation = inAnimation
                    this.outAnimation = outAnimation

                    displayedChild = childIndex

                    this.inAnimation = oldIn
                    this.outAnimation = oldOut
                }
            }
        }
    }

}
