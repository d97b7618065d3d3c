// Stand-in for pjsua2's Call: places, answers and ends calls through the PBX stand-in (Pbx); onCallState and onCallMediaState come later on the main looper.
package org.pjsip.pjsua2;

public class Call {
    private final Account mAccount;
    private Pbx.Dialog mDialog;

    public Call(Account account, int callId) {
        mAccount = account;
        if (callId >= 0) {
            mDialog = Pbx.sDialogs.get(callId);
            if (mDialog != null)
                mDialog.call = this;
        }
    }

    public void makeCall(String dstUri, CallOpParam prm) throws Exception {
        // This throws unless the account is the registered one, while real pjsua2 also places
        // calls from accounts that never registered.
        if (mAccount == null || Pbx.sRegistered != mAccount)
            throw new Exception("account is not registered");
        if (mDialog != null)
            throw new Exception("call already made");
        mDialog = Pbx.open(mAccount, dstUri, true, prm.getOpt().audioCount);
        mDialog.call = this;
        mDialog.move(pjsip_inv_state.PJSIP_INV_STATE_CALLING);
        // The far end rings (180).
        mDialog.move(pjsip_inv_state.PJSIP_INV_STATE_EARLY);
    }

    public void answer(CallOpParam prm) throws Exception {
        Pbx.Dialog dialog = live();
        if (dialog.outgoing || dialog.state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED)
            throw new Exception("no incoming call to answer");
        // A 2xx answer goes straight to CONFIRMED here, while a real call passes through
        // CONNECTING until the ACK arrives.
        if (prm.statusCode.code < 200)
            dialog.move(pjsip_inv_state.PJSIP_INV_STATE_EARLY);
        else if (prm.statusCode.code < 300)
            dialog.confirm();
        else
            dialog.move(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
    }

    public void hangup(CallOpParam prm) throws Exception {
        live().move(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
    }

    public void dialDtmf(String digits) throws Exception {
        Pbx.Dialog dialog = live();
        if (dialog.state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED)
            throw new Exception("call is not confirmed");
        for (char c : digits.toCharArray())
            if ("0123456789*#ABCDabcd".indexOf(c) < 0)
                throw new Exception("not a DTMF digit: " + c);
        dialog.digits.append(digits);
    }

    public boolean isActive() {
        return mDialog != null && mDialog.state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
    }

    public CallInfo getInfo() throws Exception {
        if (mDialog == null)
            throw new Exception("no such call");
        return new CallInfo(mDialog.reported, mDialog.remote, mDialog.media);
    }

    public Media getMedia(int medIdx) {
        // This throws for a bad index or a call with no dialog, where pjsua2 returns null.
        return mDialog.media.get(medIdx).media;
    }

    // Frees the call object: a call still going is ended without callbacks.
    public void delete() {
        if (mDialog == null)
            return;
        if (mDialog.call == this)
            mDialog.call = null;
        if (isActive())
            mDialog.move(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    private Pbx.Dialog live() throws Exception {
        if (!isActive())
            throw new Exception("call is not active");
        return mDialog;
    }
}
