/*
 * Declares the mesh queries and actions the monitor needs: picking a parent AP for a child,
 * reading hop and generation depth, counting and choosing deletable children, checking and testing
 * parent–child links, gathering or clearing relations, and readiness checks on DFS, discovery and
 * DHCP.
 */
package com.jaltatia.omada.device.monitor.mesh;

import com.jaltatia.omada.device.monitor.mesh.bo.MeshRelationBO;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MeshService {

  String autoElectParentAp(String childMac, String site);

  int getHop(String mac);

  int countDeletableChildren(ApDO apDO);

  boolean isParentOf(String parentMac, String childMac);

  int getGeneration(String mac);

  String getDeletableChild(ApDO apDO);

  /**
   * Returns nothing, so results can only come back through the list the caller passes in, unlike
   * getAllRelations, which returns its own list.
   */
  void collectRelations(String mac, List<MeshRelationBO> allRelations);

  int getDownlinkCount(ApDO apDO);

  boolean isOnDfsChannel(String mac);

  boolean isDiscoveryReady(String mac);

  public boolean isDhcpReady(String mac);

  /**
   * group the macs by their hop
   */
  public Map<Integer, Set<String>> groupByHop(List<String> macs);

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
