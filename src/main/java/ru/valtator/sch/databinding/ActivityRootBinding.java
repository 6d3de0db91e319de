/*
 * Holds typed references to the views of the activity_root layout so callers can reach them
 * without repeated lookups. The inflate methods build the view tree from R.layout.activity_root
 * and pass its root to bind. bind looks up each required child by id in a fixed order and hands
 * all of them to the private constructor. If any lookup returns null, bind stops at that view and
 * throws a NullPointerException naming its resource, so a binding exists only when every child was
 * found.
 */
package ru.valtator.sch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.valtator.sch.R;

public final class ActivityRootBinding implements ViewBinding {
  /**
   * Top-level view of the layout, returned by getRoot; bind casts the given view to
   * ConstraintLayout, so the layout root must be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btReload;

  @NonNull
  public final MaterialButton btUpdate;

  @NonNull
  public final ConstraintLayout clContentContainer;

  @NonNull
  public final ConstraintLayout clErrorContainer;

  @NonNull
  public final ConstraintLayout clProgressContainer;

  @NonNull
  public final ConstraintLayout clUpdate;

  @NonNull
  public final SwipeRefreshLayout srRefresher;

  @NonNull
  public final AppCompatTextView tvErrorText;

  @NonNull
  public final AppCompatTextView tvUpdateText;

  @NonNull
  public final ViewAnimator vaAnimator;

  @NonNull
  public final WebView wvWebContainer;

  /**
   * Private so that instances come only from bind, after every field has been checked non-null.
   */
  private ActivityRootBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btReload,
      @NonNull MaterialButton btUpdate, @NonNull ConstraintLayout clContentContainer,
      @NonNull ConstraintLayout clErrorContainer, @NonNull ConstraintLayout clProgressContainer,
      @NonNull ConstraintLayout clUpdate, @NonNull SwipeRefreshLayout srRefresher,
      @NonNull AppCompatTextView tvErrorText, @NonNull AppCompatTextView tvUpdateText,
      @NonNull ViewAnimator vaAnimator, @NonNull WebView wvWebContainer) {
    this.rootView = rootView;
    this.btReload = btReload;
    this.btUpdate = btUpdate;
    this.clContentContainer = clContentContainer;
    this.clErrorContainer = clErrorContainer;
    this.clProgressContainer = clProgressContainer;
    this.clUpdate = clUpdate;
    this.srRefresher = srRefresher;
    this.tvErrorText = tvErrorText;
    this.tvUpdateText = tvUpdateText;
    this.vaAnimator = vaAnimator;
    this.wvWebContainer = wvWebContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRootBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent and no attaching, so the caller must add getRoot to a
    // container or set it as content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, but the parent, when given, still supplies layout params
    // for the root; attaching is done below instead.
    View root = inflater.inflate(R.layout.activity_root, parent, false);
    // Attaching requires a non-null parent, because parent is dereferenced on this path.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRootBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the view that was
    // missing.
    int id;
    // Each null lookup breaks out of this block with id still set; for example, if btReload is
    // found but btUpdate is not, id equals R.id.btUpdate and the exception names that view.
    missingId: {
      id = R.id.btReload;
      MaterialButton btReload = ViewBindings.findChildViewById(rootView, id);
      if (btReload == null) {
        break missingId;
      }

      id = R.id.btUpdate;
      MaterialButton btUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btUpdate == null) {
        break missingId;
      }

      id = R.id.clContentContainer;
      ConstraintLayout clContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContentContainer == null) {
        break missingId;
      }

      id = R.id.clErrorContainer;
      ConstraintLayout clErrorContainer = ViewBindings.findChildViewById(rootView, id);
      if (clErrorContainer == null) {
        break missingId;
      }

      id = R.id.clProgressContainer;
      ConstraintLayout clProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (clProgressContainer == null) {
        break missingId;
      }

      id = R.id.clUpdate;
      ConstraintLayout clUpdate = ViewBindings.findChildViewById(rootView, id);
      if (clUpdate == null) {
        break missingId;
      }

      id = R.id.srRefresher;
      SwipeRefreshLayout srRefresher = ViewBindings.findChildViewById(rootView, id);
      if (srRefresher == null) {
        break missingId;
      }

      id = R.id.tvErrorText;
      AppCompatTextView tvErrorText = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorText == null) {
        break missingId;
      }

      id = R.id.tvUpdateText;
      AppCompatTextView tvUpdateText = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateText == null) {
        break missingId;
      }

      id = R.id.vaAnimator;
      ViewAnimator vaAnimator = ViewBindings.findChildViewById(rootView, id);
      if (vaAnimator == null) {
        break missingId;
      }

      id = R.id.wvWebContainer;
      WebView wvWebContainer = ViewBindings.findChildViewById(rootView, id);
      if (wvWebContainer == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast throws ClassCastException if the
      // given root is not a ConstraintLayout.
      return new ActivityRootBinding((ConstraintLayout) rootView, btReload, btUpdate,
          clContentContainer, clErrorContainer, clProgressContainer, clUpdate, srRefresher,
          tvErrorText, tvUpdateText, vaAnimator, wvWebContainer);
    }
    // Turns the numeric id into its full resource name in package:type/entry form, so the message
    // shows a readable name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
