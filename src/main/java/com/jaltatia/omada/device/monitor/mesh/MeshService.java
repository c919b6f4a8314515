package com.jaltatia.omada.device.monitor.mesh;

import com.jaltatia.omada.device.monitor.mesh.bo.MeshRelationBO;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MeshService {

  String getMeshParentMac(String childMac, String site);

  int getChildCount(String mac);

  int getMeshLevel(ApDO apDO);

  /**
   * Arguments are parent first, then child; hasLink takes them the other way round.
   */
  boolean isParentOf(String parentMac, String childMac);

  int getHopCount(String mac);

  String getParentMac(ApDO apDO);

  void setRelations(String mac, List<MeshRelationBO> allRelations);

  int getMeshDepth(ApDO apDO);

  boolean isMeshDevice(String mac);

  boolean isRoot(String mac);

  public boolean isLinked(String mac);

  /**
   * get mesh children map
   */
  public Map<Integer, Set<String>> getMeshChildrenMap(List<String> macs);

  /**
   * Child first, parent second, like hasLink.
   */
  public boolean canLink(String childApMac, String parentApMac);

  /**
   * Child first, parent second, the reverse of isParentOf.
   */
  public boolean hasLink(String child, String parent);

  public void clearRelations(String mac);

  List<MeshRelationBO> getAllRelations();

}
