package app.testview;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * A message-passing utility that allows for safe passing of data between fragments by using a {@link Bundle}.
 */
public class TestViewDocumentFragmentArgs implements NavArgs {
  /**
   * Keys are "scanFileId" and "pageIndex", each holding a boxed Integer. fromBundle requires both,
   * yet the no-argument constructor leaves the map empty.
   */
  public final HashMap<String, Object> arguments = new HashMap<>();

  public TestViewDocumentFragmentArgs() {
  }

  /**
   * Copies the entries, so later changes to argumentsMap do not reach this instance.
   */
  public TestViewDocumentFragmentArgs(HashMap<String, Object> argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  /**
   * Creates an instance from a bundle, typically passed to
   * {@link android.app.Activity#onCreate} or
   * {@link android.app.Fragment#onCreate}.
   * <p>
   * The {@link Bundle} instance cannot be null, else {@link NullPointerException} will be thrown.
   * <p>
   * Note: If no {@link Bundle} was originally used to pass arguments, please call the constructor
   * {@link TestViewDocumentFragmentArgs()} instead, to avoid causing the caller to pass
   * the {@link Bundle} manually.
   * @param bundle Bundle to extract the navigation arguments from
   */
  @NonNull
  public static TestViewDocumentFragmentArgs fromBundle(@NonNull Bundle bundle) {
    TestViewDocumentFragmentArgs __result = new TestViewDocumentFragmentArgs();
    // Set before any read so values are unparcelled with this app's class loader.
    bundle.setClassLoader(TestViewDocumentFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("scanFileId")) {
      int scanFileId;
      scanFileId = bundle.getInt("scanFileId");
      __result.arguments.put("scanFileId", scanFileId);
    } else {
      // No default exists to fall back on, so a missing key fails here rather than later in a
      // getter.
      throw new IllegalArgumentException("Required argument \"scanFileId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("pageIndex")) {
      int pageIndex;
      pageIndex = bundle.getInt("pageIndex");
      __result.arguments.put("pageIndex", pageIndex);
    } else {
      throw new IllegalArgumentException("Required argument \"pageIndex\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  /**
   * Converts TestViewDocumentFragmentArgs to a bundle that can be passed to
   * {@link android.app.Activity#onCreate} or
   * {@link android.app.Fragment#onCreate}.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Keys absent from the map are left out, and fromBundle would then reject the resulting
    // bundle.
    Bundle __result = new Bundle();
    if (arguments.containsKey("scanFileId")) {
      int scanFileId = (int) arguments.get("scanFileId");
      __result.putInt("scanFileId", scanFileId);
    }
    if (arguments.containsKey("pageIndex")) {
      int pageIndex = (int) arguments.get("pageIndex");
      __result.putInt("pageIndex", pageIndex);
    }
    return __result;
  }

  /**
   * Unboxing a missing entry throws NullPointerException, so this requires that scanFileId was
   * set.
   */
  @SuppressWarnings("unchecked")
  public int getScanFileId() {
    return (int) arguments.get("scanFileId");
  }

  @SuppressWarnings("unchecked")
  public int getPageIndex() {
    return (int) arguments.get("pageIndex");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    TestViewDocumentFragmentArgs that = (TestViewDocumentFragmentArgs) object;
    if (arguments.containsKey("scanFileId") != that.arguments.containsKey("scanFileId")) {
      return false;
    }
    if (getScanFileId() != that.getScanFileId()) {
      return false;
    }
    if (arguments.containsKey("pageIndex") != that.arguments.containsKey("pageIndex")) {
      return false;
    }
    if (getPageIndex() != that.getPageIndex()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // For example, scanFileId 2 and pageIndex 3 give 31 * (31 + 2) + 3 = 1026.
    int result = 1;
    result = 31 * result + getScanFileId();
    result = 31 * result + getPageIndex();
    return result;
  }

  @Override
  public String toString() {
    return "TestViewDocumentFragmentArgs{"
        + "scanFileId=" + getScanFileId()
        + ", pageIndex=" + getPageIndex()
        + "}";
  }

  /**
   * build copies the map, so the builder can be changed and built again without altering earlier
   * results.
   */
  public static class Builder {
    public final HashMap<String, Object> arguments = new HashMap<>();

    public Builder(@SuppressWarnings("unused") @NonNull TestViewDocumentFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(int scanFileId, int pageIndex) {
      this.arguments.put("scanFileId", scanFileId);
      this.arguments.put("pageIndex", pageIndex);
    }

    @NonNull
    public TestViewDocumentFragmentArgs build() {
      TestViewDocumentFragmentArgs result = new TestViewDocumentFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setScanFileId(int scanFileId) {
      this.arguments.put("scanFileId", scanFileId);
      return this;
    }

    @NonNull
    public Builder setPageIndex(int pageIndex) {
      this.arguments.put("pageIndex", pageIndex);
      return this;
    }

    @SuppressWarnings("unchecked")
    public int getScanFileId() {
      return (int) arguments.get("scanFileId");
    }

    @SuppressWarnings("unchecked")
    public int getPageIndex() {
      return (int) arguments.get("pageIndex");
    }
  }
}
