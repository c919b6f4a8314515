/*
 * Merges wired client operations for a switch by delegating to WiredOperationMerger.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osw.client.OswClientOperation;
import com.jaltatia.omada.device.monitor.util.WiredOperationMerger;

@KeepClassNameAndSetter
public class OswClientOperationCommand extends MergeableCommand<OswClientOperation> {

    @Override
    protected OswClientOperation mergeContent(OswClientOperation newClientOperation, OswClientOperation oldClientOperation) {
        // The merger takes its arguments as old then new, the reverse of mergeContent's parameter
        // order.
        return WiredOperationMerger.mergeOperations(oldClientOperation, newClientOperation);
    }
}
