/*
 * Platform variant that detects default interface methods and, on API 26 or higher, invokes them
 * through InvocationHandler.invoke.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.Method;

public final class DefaultMethodPlatform extends PlatformBase {
  public DefaultMethodPlatform(int sdkInt) {
    super(sdkInt);
  }

  @Override public final boolean isDefaultMethod(Method method) {
    return method.isDefault();
  }

  @Override public final Object invokeDefault(Object proxy, Method method, Object[] args)
      throws Throwable {
    // Checks the device's Build.VERSION.SDK_INT, not the value given to the constructor.
    if (Build.VERSION.SDK_INT >= 26) {
      return InvocationHandler.invoke(proxy, method, args);
    } else {
      Logger.throwUnsupported("Calling default methods on API 24 and 25 is not supported");
      return null;
    }
  }
}
