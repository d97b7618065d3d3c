/*
 * Returns the Options record and is marked Serializable.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.io.Serializable;

public class GetOptionsResponse extends BaseResponse implements Serializable
{
    /**
     * A fixed id lets serialized instances still be read after compatible changes to the class.
     */
    private static final long serialVersionUID = -1206289952100309919L;
    private Options           Options;

    public Options getOptions()
    {
        return this.Options;
    }

    public void setOptions(Options options)
    {
        this.Options = options;
    }

}
