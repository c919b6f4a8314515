/*
 * Merges gateway client IP binding lists keyed by MAC address, merging on every call.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.client.OsgClientIpBinding;
import com.jaltatia.omada.device.message.manage.config.osg.client.OsgClientIpBindingEntry;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgBaseCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OsgClientIpBindingCommand extends OsgBaseCommand<OsgClientIpBinding> {


    @Override
    protected boolean needsMerge() {
        return true;
    }

    /**
     * For each MAC found in the first argument, the second argument's entry takes its ip, vid and
     * status, and that first entry is removed. The rest are appended, e.g. first [{A, ip1}, {B}]
     * and second [{A, ip2}] give [{A, ip1}, {B}]. The second argument is returned.
     */
    @Override
    protected OsgClientIpBinding mergeContent(OsgClientIpBinding ipbase, OsgClientIpBinding newIpbind) {
        // If one side is empty, the other argument is returned unchanged, possibly null.
        if (ipbase == null || CollectionUtils.isEmpty(ipbase.getClientIpBindings())){
            return newIpbind;
        }

        if (newIpbind == null || CollectionUtils.isEmpty(newIpbind.getClientIpBindings())){
            return ipbase;
        }

        List<OsgClientIpBindingEntry> newList = newIpbind.getClientIpBindings();
        for (OsgClientIpBindingEntry ipbind: newList){
            for(Iterator<OsgClientIpBindingEntry> iterator = ipbase.getClientIpBindings().iterator();iterator.hasNext();){
                OsgClientIpBindingEntry ipBindingOld = iterator.next();
                // Every match is applied, so for two first-argument entries with one MAC the later
                // one's values win.
                if(Objects.equals(ipbind.getMac(), ipBindingOld.getMac())){
                    ipbind.setIp(ipBindingOld.getIp());
                    ipbind.setVid(ipBindingOld.getVid());
                    ipbind.setStatus(ipBindingOld.getStatus());
                    iterator.remove();
                }
            }
        }
        newIpbind.getClientIpBindings().addAll(ipbase.getClientIpBindings());
        return newIpbind;
    }


}
