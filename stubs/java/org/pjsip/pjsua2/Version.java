// Stand-in for pjsua2's Version: the library version Endpoint.libVersion gives.
package org.pjsip.pjsua2;

public class Version {
    public String getFull() {
        // This is a fixed string here, while pjsua2 reports the library's actual version.
        return "stand-in";
    }
}
