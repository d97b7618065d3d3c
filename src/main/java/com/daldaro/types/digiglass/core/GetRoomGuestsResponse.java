/*
 * Response wrapping a paged GuestMobileList of guests; Guests is a public field that stays null
 * until it is assigned.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.io.Serializable;

public class GetRoomGuestsResponse extends BaseResponse implements Serializable {

    /**
     * Fixed so that Java serialization still matches this class after the class is changed.
     */
    private static final long serialVersionUID = -985841135712022091L;

    public GuestMobileList Guests;

}
