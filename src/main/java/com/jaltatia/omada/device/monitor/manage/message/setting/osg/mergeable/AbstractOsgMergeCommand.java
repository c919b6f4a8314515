/*
 * Base class for OSG setting commands whose pending and new content get merged. needsMerge always
 * answers true, and every subclass in this package inherits that.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

public abstract class AbstractOsgMergeCommand<T>
    extends com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgBaseCommand<T> {

  @Override
  protected boolean needsMerge() {
    return true;
  }
}
