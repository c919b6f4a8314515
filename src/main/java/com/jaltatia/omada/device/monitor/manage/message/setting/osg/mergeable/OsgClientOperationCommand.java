/*
 * Merges pending wired client operations for an OSG: it opts into merging and hands both configs
 * to WiredOperationMerger, whose result becomes the merged setting.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.client.OsgClientOperation;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgBaseCommand;
import com.jaltatia.omada.device.monitor.util.WiredOperationMerger;

@KeepClassNameAndSetter
public class OsgClientOperationCommand extends OsgBaseCommand<OsgClientOperation> {


    @Override
    protected boolean needsMerge() {
        // Returning true opts this setting into merging, unlike the common OSG command, which
        // returns false.
        return true;
    }

    /**
     * WiredOperationMerger receives the second parameter first and the first parameter second.
     */
    @Override
    protected OsgClientOperation mergeContent(OsgClientOperation basesOperation, OsgClientOperation newOperation) {
        // No null or empty check happens here, so both arguments go straight to the merger.
        return WiredOperationMerger.mergeOperations(newOperation, basesOperation);
   }


}
