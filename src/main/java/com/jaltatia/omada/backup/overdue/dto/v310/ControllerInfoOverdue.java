package com.jaltatia.omada.backup.overdue.dto.v310;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;

import java.util.Locale;

@KeepClassNameAndSetter
public class ControllerInfoOverdue {
    private String id;
    private String controllerId;

    public String getId() {
        return id;
    }

    public String getControllerId() {
        // Values StringUtil.isEmpty accepts are returned unchanged; others are lowercased
        // with Locale.ROOT, so the result does not depend on the default locale.
        if (StringUtil.isEmpty(controllerId)) {
            return controllerId;
        } else {
            return controllerId.toLowerCase(Locale.ROOT);
        }
    }

    @Override
    public String toString() {
        return "ControllerInfoOverdue(id=" + this.getId() + ", controllerId=" + this.getControllerId() + ")";
    }
}
