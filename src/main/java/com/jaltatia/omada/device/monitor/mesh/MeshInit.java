/*
 * Starts mesh monitoring in two steps. It hands the injected MeshInformHandler to
 * FirstInformDispatcher, then fetches MeshTask from the Spring context and schedules it.
 * setMeshInformHandler must run before start.
 */
package com.jaltatia.omada.device.monitor.mesh;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.monitor.device.inform.FirstInformDispatcher;
import com.jaltatia.omada.device.monitor.mesh.inform.MeshInformHandler;
import com.jaltatia.omada.device.monitor.mesh.task.MeshTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class MeshInit {

  private static final Logger log = LoggerFactory.getLogger(MeshInit.class);

  private MeshInformHandler meshInformHandler;

  public void start() {
    // If the setter was never called, a null handler is passed here.
    FirstInformDispatcher.dispatchEapFirstInform(false, null, meshInformHandler);

    MeshTask meshTask = (MeshTask) SpringContextHolder.getBean(MeshTask.class);
    // A missing bean only logs and stops scheduling, and the dispatch above has already happened.
    if (meshTask == null) {
      log.error("Failed to start meshTask");
      return;
    }
    meshTask.schedule();
  }

  public void setMeshInformHandler(MeshInformHandler meshInformHandler) {
    this.meshInformHandler = meshInformHandler;
  }
}
