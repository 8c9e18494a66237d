/*
 * Binds the activity_test_navigation layout, whose root is a DrawerLayout holding a
 * NavigationView. bind reuses the root as the drawer and looks up only nav_view, throwing
 * NullPointerException with that id's name if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;
import com.google.android.material.navigation.NavigationView;

public final class TestNavigationBinding implements ViewBinding {
  @NonNull
  public final DrawerLayout rootView;

  /**
   * Holds the same object as rootView, set from the cast in bind.
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final NavigationView navigationView;

  public TestNavigationBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navView) {
    this.rootView = rootView;
    this.drawer = drawerLayout;
    this.navigationView = navView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the explicit addView, so a parent given here only shapes layout params.
    // The parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_test_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestNavigationBinding bind(@NonNull View rootView) {
    // The root view itself is the drawer; only the navigation view is looked up.
    int id;
    missingId: {
      // Unlike the casts in the other bindings, this cast runs first, so a root that is not a
      // DrawerLayout throws ClassCastException before nav_view is checked.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      return new TestNavigationBinding((DrawerLayout) rootView, drawer, navigationView);
    }
    // Reached only when nav_view is absent, and id is assigned just once, so it holds
    // R.id.nav_view here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
