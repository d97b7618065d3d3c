// Stand-in for pjsua2's OnCallMediaStateParam: passed when a call's media changes (read from Call.getInfo).
package org.pjsip.pjsua2;

public class OnCallMediaStateParam {
}
