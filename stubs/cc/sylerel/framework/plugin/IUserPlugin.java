/*
 * Stand-in for the cc.sylerel aggregator framework's user plug-in type (the framework is not served anywhere):
 * the framework calls a channel's user plug-in at each of these points of the game's life.
 */
package cc.sylerel.framework.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class IUserPlugin {

    public abstract void attachBaseContext(Context context);

    public abstract void applicationOnCreate(Context context);

    public abstract void initChannelSDK();

    public abstract void login();

    public abstract void logout();

    public abstract void CheckUpdateStart();

    public abstract void CheckUpdateFinish();

    public abstract void ClickEnterGameButton();

    public abstract void createRole();

    public abstract void enterGame();

    public abstract void roleUpLevel();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onNewIntent(Intent intent);

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onRestart();

    public abstract boolean onBackPressed();

    public abstract void onSaveInstanceState(Bundle bundle);

    public abstract void onConfigurationChanged(Configuration configuration);

    public abstract void showFloat();

    public abstract void closeFloat();

    public abstract void openCustomerserviceCenter();

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);
}
