/*
 * Base for commands whose reply is a ReturnData: a reply matches when its int at index 1 equals
 * the type given to the constructor, and is OK when its response code is also zero.
 */
package com.mediatek.iot.command;

import com.mediatek.iot.data.BaseData;
import com.mediatek.iot.data.ReturnData;

public abstract class BTBaseCommand extends BaseCommand {

    private final int responseType;

    public BTBaseCommand(int responseType) {
        this.responseType = responseType;
    }

    @Override
    public boolean isOKResponse(BaseData baseData) {
        return isResponseData(baseData)
                && ((ReturnData) baseData).getResponseCode() == 0;
    }

    @Override
    public boolean isResponseData(BaseData baseData) {
        return baseData instanceof ReturnData
                && ((ReturnData) baseData).get(1) == responseType;
    }

}
