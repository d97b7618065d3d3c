// Stand-in for pjsua2's OnCallStateParam: passed with each call state change (the state is read from Call.getInfo).
package org.pjsip.pjsua2;

public class OnCallStateParam {
}
