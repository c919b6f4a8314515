/*
 * Declares the gateway's HTTP routes for a site's firewall settings: ACLs, URL filtering rules,
 * attack defense, the firewall timeout config, and one switch-port listing. Each abstract method
 * is bound to a path, a verb and the access levels it requires by its @ControllerApi annotation,
 * and each returns an OperationResponse. Every path starts with /api/v2/sites/{siteKey}, and every
 * route names ServiceType.CONTROLLER. Create and update routes take a VO body, the three GET
 * routes that accept a query object take it as a request-parameter QueryDataVO, and reordering
 * posts a DragSortIndexVO to a /cmd route. Nothing here depends on the order in which routes are
 * called.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.firewall;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.DragSortIndexVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.AclVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.AttackDefenseVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.FirewallConfigVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.UrlFilteringVO;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.QueryParam;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

public interface FirewallApiService {


    /**
     * Routes that change state list both READ and WRITE, while GET routes ask only for READ. Keep
     * that pairing when adding routes.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/firewall/acls",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER)
    OperationResponse createAcl(@VO AclVO acl, @PathParam("siteKey") String siteKey);

    /**
     * queryData is built from request parameters, not from the body. The type query parameter is
     * an Integer here but a String on the URL filtering list.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/firewall/acls",
            permission = AccessLevel.READ,
            method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER)
    OperationResponse queryAclList(@PathParam("siteKey") String siteKey, @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryData, @QueryParam(value = "type") Integer type);

    /**
     * aclId comes from the path, separately from the id field that the AclVO body also carries.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/firewall/acls/{aclId}",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.PUT, serviceType = ServiceType.CONTROLLER)
    OperationResponse updateAcl(@VO AclVO acl, @PathParam("siteKey") String siteKey, @PathParam("aclId") String aclId);

    /**
     * Takes no body: the ACL to remove is named only by aclId in the path. It shares its path with
     * updateAcl, and the two are told apart only by the DELETE verb.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/firewall/acls/{aclId}",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.DELETE, serviceType = ServiceType.CONTROLLER)
    OperationResponse deleteAcl(@PathParam("siteKey") String siteKey, @PathParam("aclId") String aclId);


    /**
     * Reordering sits under /cmd/acls rather than under /setting/firewall/acls, so it is not a
     * sub-path of the ACL resource.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/cmd/acls/modifyIndex",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER)
    OperationResponse sortAcls(@VO DragSortIndexVO dragSortIndexVO, @PathParam("siteKey") String siteKey);


    /**
     * Has the same shape as createAcl: a POST to the collection path with a UrlFilteringVO body,
     * requiring both READ and WRITE.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/firewall/urlfilterings",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER)
    OperationResponse createUrlFiltering(@VO UrlFilteringVO urlFilteringVO, @PathParam("siteKey") String siteKey);

    /**
     * Shares its collection path with createUrlFiltering, and the GET verb selects this listing.
     * Like queryAclList, it combines a request-parameter QueryDataVO with a separate type
     * parameter.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/firewall/urlfilterings",
            permission = AccessLevel.READ,
            method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER)
    OperationResponse queryUrlFilterings(@PathParam("siteKey") String siteKey, @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryData, @QueryParam(value = "type") String type);

    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/firewall/urlfilterings/{urlfilteringId}",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.PUT, serviceType = ServiceType.CONTROLLER)
    OperationResponse updateUrlFiltering(@VO UrlFilteringVO urlFilteringVO, @PathParam("siteKey") String siteKey, @PathParam("urlfilteringId") String urlFilteringId);

    /**
     * Like deleteAcl, the rule is identified only by the id in the path, and there is no body.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/firewall/urlfilterings/{urlfilteringId}",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.DELETE, serviceType = ServiceType.CONTROLLER)
    OperationResponse deleteUrlFiltering(@PathParam("siteKey") String siteKey, @PathParam("urlfilteringId") String urlFilteringId);

    /**
     * Posts the same DragSortIndexVO type that ACL reordering uses, under /cmd/urlfilterings
     * instead of /cmd/acls.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/cmd/urlfilterings/modifyIndex",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER)
    OperationResponse sortUrlFilterings(@VO DragSortIndexVO dragSortIndexVO, @PathParam("siteKey") String siteKey);

    /**
     * The path has no id segment, so attack defense is one setting per site. Both get and update
     * address it by siteKey alone.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/firewall/attackdefense",
            method = HttpMethod.GET,
            permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    OperationResponse getAttackDefense(@PathParam("siteKey") String siteKey);


    /**
     * Replaces the site's attack-defense setting with the AttackDefenseVO body through PUT. No
     * create or delete route exists for it.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/firewall/attackdefense",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.PUT, serviceType = ServiceType.CONTROLLER)
    OperationResponse updateAttackDefense(@VO AttackDefenseVO attackDefenseVO, @PathParam("siteKey") String siteKey);

    /**
     * Both attack defense and the firewall timeout have a read-only /default route next to the
     * editable one, and it needs READ only.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/firewall/attackdefense/default",
            method = HttpMethod.GET,
            permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    OperationResponse getInitAttackDefense(@PathParam("siteKey") String siteKey);

    /**
     * This route's path lies outside /setting/firewall, but it takes the same request-parameter
     * query object as the list routes.
     */
    @ControllerApi(
            permission = AccessLevel.READ,
            path = "/api/v2/sites/{siteKey}/switches/ports",
            method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER)
    OperationResponse querySwitches(@PathParam("siteKey") String siteKey, @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryData);

    /**
     * The methods and the VO are named FirewallConfig, but the routes live at
     * /setting/firewall/timeout. Like attack defense, the config is addressed by siteKey alone.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/firewall/timeout",
            method = HttpMethod.GET,
            permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    OperationResponse getFirewallConfig(@PathParam("siteKey") String siteKey);

    /**
     * Writes the whole FirewallConfigVO through PUT to the same path that getFirewallConfig reads.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/firewall/timeout",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.PUT, serviceType = ServiceType.CONTROLLER)
    OperationResponse updateFirewallConfig(@VO FirewallConfigVO firewallConfigVO, @PathParam("siteKey") String siteKey);

    /**
     * This is the read-only /default counterpart of getFirewallConfig. It pairs with
     * getInitAttackDefense in the same way.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/firewall/timeout/default",
            method = HttpMethod.GET,
            permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    OperationResponse getDefaultFirewallConfig(@PathParam("siteKey") String siteKey);
}
