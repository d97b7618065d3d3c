/*
 * Request body for ordering one service: a nullable service id plus a list of OrderAttribute
 * entries. Each entry has a Type code and separate slots for a quantity, free text, a time string
 * and a list of choice ids. The attribute list starts empty and is returned live, so callers can
 * fill it through getAttributes().add(...).
 */
package com.daldaro.types.digiglass.guestservices;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;

public class PlaceOrderRequest extends BaseRequest {

    /**
     * Static nested class, so entries can be built with new PlaceOrderRequest.OrderAttribute()
     * without an enclosing request.
     */
    public static class OrderAttribute {
        private Integer Quantity;

        public Integer getQuantity() {
            return Quantity;
        }

        public void setQuantity(Integer quantity) {
            Quantity = quantity;
        }

        private String Text;

        public String getText() {
            return Text;
        }

        public void setText(String text) {
            Text = text;
        }

        /**
         * Time is kept as a String; no format is imposed or checked here.
         */
        private String Time;

        public String getTime() {
            return Time;
        }

        public void setTime(String time) {
            Time = time;
        }

        private Integer Type;

        public Integer getType() {
            return Type;
        }

        public void setType(Integer type) {
            Type = type;
        }

        /**
         * Starts as an empty list, so entries with no choices carry an empty list rather than null
         * unless setChoiceIds(null) is called.
         */
        private java.util.List<Integer> ChoiceIds = new ArrayList<Integer>();

        public java.util.List<Integer> getChoiceIds() {
            return ChoiceIds;
        }

        public void setChoiceIds(java.util.List<Integer> choiceIds) {
            ChoiceIds = choiceIds;
        }
    }

    private java.util.List<OrderAttribute> Attributes = new ArrayList<OrderAttribute>();

    public java.util.List<OrderAttribute> getAttributes() {
        return Attributes;
    }

    public void setAttributes(java.util.List<OrderAttribute> attributes) {
        Attributes = attributes;
    }

    private Integer ServiceId;

    public Integer getServiceId() {
        return ServiceId;
    }

    public void setServiceId(Integer serviceId) {
        ServiceId = serviceId;
    }
}
