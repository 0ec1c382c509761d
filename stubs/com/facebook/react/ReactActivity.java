// Stand-in for React Native (com.facebook.react), whose bridge is native code that cannot load on
// the JVM: same names and signatures, only the members this project calls, doing the host's part plainly.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.modules.appregistry.AppRegistry;

/**
 * Hosts the app: on create it builds the React context of the app's ReactNativeHost, shows an
 * empty root view and starts the JS component getMainComponentName() names; it hands its
 * lifecycle, results and new intents on to the context.
 */
public abstract class ReactActivity extends Activity {

  protected String getMainComponentName() {
    return null;
  }

  protected final ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) getApplication()).getReactNativeHost();
  }

  protected final ReactInstanceManager getReactInstanceManager() {
    return getReactNativeHost().getReactInstanceManager();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(new FrameLayout(this));
    getReactInstanceManager().getCurrentReactContext().getJSModule(AppRegistry.class)
        .runApplication(getMainComponentName(), Arguments.createMap());
  }

  @Override
  protected void onResume() {
    super.onResume();
    getReactInstanceManager().onHostResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    getReactInstanceManager().onHostPause(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    getReactInstanceManager().onHostDestroy(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    getReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    getReactInstanceManager().onNewIntent(intent);
  }
}
