// Stand-in for pjsua2's Media: a media port.
package org.pjsip.pjsua2;

public class Media {
}
