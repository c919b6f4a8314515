/*
 * Holds the firewall paths of a site: attack defense, and for URL filtering and ACLs a list path,
 * a by-id path and a modifyIndex path. The modifyIndex paths sit directly under /cmd/, not under
 * /setting/firewall like the rest.
 */
package com.jaltatia.omada.common.access;

public class FirewallUrls {
    private FirewallUrls() {
    }
    //获取攻击防御配置
    public static final String attackDefense = "/api/v2/sites/{siteKey}/setting/firewall/attackdefense";
    //列出所有的URL过滤规则
    public static final String urlFilterings = "/api/v2/sites/{siteKey}/setting/firewall/urlfilterings";
    //创建url过滤规则
    // 获取指定的url过滤规则
    // 修改指定url过滤规则
    // 删除指定url过滤规则
    public static final String urlFilteringById = "/api/v2/sites/{siteKey}/setting/firewall/urlfilterings/{urlfilteringId}";
    //调整url过滤规则优先级
    public static final String urlFilteringModifyIndex = "/api/v2/sites/{siteKey}/cmd/urlfilterings/modifyIndex";
    //列出所有的acl
    public static final String acls = "/api/v2/sites/{siteKey}/setting/firewall/acls";
    //创建acl
    // 获取指定的acl
    // 修改指定acl
    // 删除指定acl
    public static final String aclById = "/api/v2/sites/{siteKey}/setting/firewall/acls/{aclId}";
    //调整acl的优先级
    public static final String aclModifyIndex = "/api/v2/sites/{siteKey}/cmd/acls/modifyIndex";
}
