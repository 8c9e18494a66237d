/*
 * Holds one boolean navigation argument, "isFromPage", in a raw HashMap keyed by name, and
 * converts it to and from an Android Bundle. fromBundle requires the key and throws if it is
 * absent, while toBundle writes it only when it is present. The nested Builder either copies an
 * existing instance's map or starts from a value. build() then copies that map into a new
 * instance, so later builder edits don't reach already built objects.
 */
package app.norlalia;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

import androidx.navigation.NavArgs;

public class NorlaLiaFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  public NorlaLiaFragmentArgs() {
  }

  public NorlaLiaFragmentArgs(HashMap tmpArguments) {
    this.arguments.putAll(tmpArguments);
  }

  @NonNull
  public static NorlaLiaFragmentArgs fromBundle(@NonNull Bundle bundle) {
    NorlaLiaFragmentArgs __result = new NorlaLiaFragmentArgs();
    bundle.setClassLoader(NorlaLiaFragmentArgs.class.getClassLoader());
    // The key has no default, so a Bundle without it is rejected rather than given a fallback
    // value.
    if (bundle.containsKey("isFromPage")) {
      boolean isFromPage;
      isFromPage = bundle.getBoolean("isFromPage");
      __result.arguments.put("isFromPage", isFromPage);
    } else {
      throw new IllegalArgumentException("Required argument \"isFromPage\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    @SuppressWarnings("UnnecessaryLocalVariable")
    Bundle __outBundle = new Bundle();
    if (this.arguments.containsKey("isFromPage")) {
      boolean isFromPage = (boolean) this.arguments.get("isFromPage");
      __outBundle.putBoolean("isFromPage", isFromPage);
    }
    return __outBundle;
  }

  /**
   * Requires the key to be present: a missing key yields null, and unboxing null throws
   * NullPointerException, which also affects equals, hashCode and toString.
   */
  public boolean getIsFromPage() {
    return (boolean) this.arguments.get("isFromPage");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    NorlaLiaFragmentArgs that = (NorlaLiaFragmentArgs) object;
    // Key presence is compared first, so two instances are equal only if both have the key or both
    // lack it.
    if (this.arguments.containsKey("isFromPage") != that.arguments.containsKey("isFromPage")) {
      return false;
    }
    if (getIsFromPage() != that.getIsFromPage()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // A true value gives 31 * 1 + 1 = 32 and a false value gives 31.
    result = 31 * result + (getIsFromPage() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "NorlaLiaFragmentArgs{"
        + "isFromPage=" + getIsFromPage()
        + "}";
  }

  public static class Builder {
    public final HashMap arguments = new HashMap();

    public Builder(NorlaLiaFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(boolean isFromPage) {
      this.arguments.put("isFromPage", isFromPage);
    }

    @NonNull
    public NorlaLiaFragmentArgs build() {
      NorlaLiaFragmentArgs result = new NorlaLiaFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setIsFromPage(boolean isFromPage) {
      this.arguments.put("isFromPage", isFromPage);
      return this;
    }

    public boolean getIsFromPage() {
      return (boolean) this.arguments.get("isFromPage");
    }
  }
}
