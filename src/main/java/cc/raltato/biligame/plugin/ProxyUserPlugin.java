/*
 * Bridges the framework's user-plugin callbacks to the ProxyPluginSDK singleton. Channel actions
 * and some activity lifecycle events are forwarded there, and the remaining callbacks are empty.
 * Construction calls init on the singleton, so every later forwarded call reaches an instance on
 * which init has already been called. Back-press handling returns the singleton's answer
 * unchanged, letting it decide whether the event was consumed.
 */
package cc.raltato.biligame.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cc.sylerel.framework.plugin.IUserPlugin;
import cc.raltato.biligame.ProxyPluginSDK;

public class ProxyUserPlugin extends IUserPlugin {

    /**
     * Calls init on the shared singleton each time a plugin is constructed, so building a second
     * plugin calls init again.
     */
    public ProxyUserPlugin(Activity activity) {
        ProxyPluginSDK.getInstance().init();
    }

    @Override
	public void attachBaseContext(Context paramContext) {
		
	}

    @Override
    public void applicationOnCreate(Context applicationContext) {

    }

    @Override
    public void initChannelSDK() {
        // Channel SDK setup is a separate step from the init run in the constructor and happens
        // only when the framework calls this method.
        ProxyPluginSDK.getInstance().initChannelSDK();
    }

    @Override
    public void login() {
        ProxyPluginSDK.getInstance().login();
    }

    @Override
    public void logout() {
        ProxyPluginSDK.getInstance().logout();
    }

    @Override
    public void CheckUpdateStart() {

    }

    @Override
    public void CheckUpdateFinish() {

    }

    @Override
    public void ClickEnterGameButton() {

    }

    @Override
    public void createRole() {
        ProxyPluginSDK.getInstance().createRole();
    }

    @Override
    public void enterGame() {
        ProxyPluginSDK.getInstance().enterGame();
    }

    @Override
    public void roleUpLevel() {
        ProxyPluginSDK.getInstance().roleUpLevel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code, result code and data are passed through unchanged, so any filtering by
        // request code is left to the singleton.
        ProxyPluginSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        ProxyPluginSDK.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStop() {
        ProxyPluginSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        ProxyPluginSDK.getInstance().onDestroy();
    }

    @Override
    public void onRestart() {

    }

    @Override
    public boolean onBackPressed() {
        // The caller's back handling depends on this boolean, so whatever the singleton reports
        // decides whether the press is treated as consumed.
        return ProxyPluginSDK.getInstance().onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        ProxyPluginSDK.getInstance().onConfigurationChanged(configuration);
    }

    @Override
    public void showFloat() {

    }

    @Override
    public void closeFloat() {

    }

    @Override
    public void openCustomerserviceCenter() {
        ProxyPluginSDK.getInstance().openCustomerserviceCenter();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }
}
