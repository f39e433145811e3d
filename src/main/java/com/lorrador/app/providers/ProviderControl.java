/*
 * Facade over the per-provider login controls. It builds one FacebookControl, one KakaoControl and
 * one NaverControl that share a single LoginHandler. It routes signIn and signOut by Provider and
 * fans out the provider-agnostic calls. init must run once with the Application before a Kakao
 * login, since it initializes the Kakao SDK with the app key.
 */
package com.lorrador.app.providers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lorrador.app.R;
import com.kakao.sdk.common.KakaoSdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ProviderControl implements IProviderControl {

    public static void init(Application app) {
        KakaoSdk.init(app, app.getString(R.string.kakao_app_key));
    }

    public static ProviderControl create(Context context, LoginHandler loginHandler) {
        return new ProviderControl(context, loginHandler);
    }

    private final Context _applicationContext;
    private final Map<Provider, IProviderControl> _controls;
    private final LoginHandler _loginHandler;

    private ProviderControl(Context context, LoginHandler loginHandler) {
        // NaverControl receives the application context, so this object does not keep the passed
        // context itself.
        _applicationContext = context.getApplicationContext();
        _loginHandler = loginHandler;
        _controls = initControls();
    }

    private Map<Provider, IProviderControl> initControls() {
        Map<Provider, IProviderControl> userProviderMap = new HashMap<>();
        userProviderMap.put(Provider.FACEBOOK, new FacebookControl(_loginHandler));
        userProviderMap.put(Provider.KAKAO, new KakaoControl(_loginHandler));
        userProviderMap.put(Provider.NAVER, new NaverControl(_applicationContext, _loginHandler));

        // The map is a read-only view, so the routing targets cannot change after construction.
        return Collections.unmodifiableMap(userProviderMap);
    }

    public void signIn(Provider provider, Activity activity) {
        // A provider missing from the map, or null, is silently ignored.
        if (_controls.containsKey(provider)) {
            _controls.get(provider).signIn(activity);
        }
    }

    public void signOut(Provider provider) {
        if (_controls.containsKey(provider)) {
            _controls.get(provider).signOut();
        }
    }

    /**
     * The single-argument form always throws, so callers must use signIn(Provider, Activity).
     */
    @Override
    public final void signIn(Activity activity) {
        //ITSELF cannot determine specific provider.
        throw new IllegalArgumentException("Wrong invocation - argument..");
    }

    @Override
    public void signOut() {
        // Signs out of every provider, whether or not a session with it exists.
        for (IProviderControl control : _controls.values()) {
            control.signOut();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each control gets every result, but only FacebookControl acts on it; the Kakao and Naver
        // controls ignore it.
        for (IProviderControl control : _controls.values()) {
            control.onActivityResult(requestCode, resultCode, data);
        }
    }
}
