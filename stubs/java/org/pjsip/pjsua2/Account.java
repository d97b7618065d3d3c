// Stand-in for pjsua2's Account: registers its id URI with the PBX stand-in (Pbx); onRegState and onIncomingCall come later on the main looper.
package org.pjsip.pjsua2;

public class Account {
    boolean created;

    public void create(AccountConfig config) throws Exception {
        if (!Endpoint.isStarted())
            throw new Exception("libStart() has not been called");
        if (created)
            throw new Exception("account already created");
        created = true;
        String registrar = config.getRegConfig().registrarUri;
        if (registrar == null || registrar.length() == 0)
            return;
        Pbx.sRegistered = this;
        Endpoint.log(3, config.getIdUri() + " registered at " + registrar);
        // Registration always answers 200 OK, whatever credentials were set, and no
        // re-registration or expiry follows, unlike pjsip.
        Pbx.post(() -> {
            if (created)
                onRegState(new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK, "OK"));
        });
    }

    public void delete() {
        created = false;
        if (Pbx.sRegistered == this)
            Pbx.sRegistered = null;
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }
}
