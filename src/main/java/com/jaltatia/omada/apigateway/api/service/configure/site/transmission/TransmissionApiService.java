/*
 * Declares the site-level transmission endpoints: static routes, policy routes, port forwarding,
 * ALG switches, session limits and bandwidth controls, plus one port-forwarding statistics query.
 * Each method carries a @ControllerApi that binds it to a path under a site, an HTTP verb, the
 * access levels it lists and the CONTROLLER service type. Path placeholders reach arguments
 * through @PathParam by matching names. List options arrive as a QueryDataVO read from request
 * parameters, and other inputs bind to the transmission VOs through @VO with no source given.
 * Every method returns an OperationResponse, and the interface holds no state.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.transmission;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.DragSortIndexVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo.AlgVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo.BandwidthCtrlRuleVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo.BandwidthCtrlVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo.PolicyRoutingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo.PortForwardingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo.SessionLimitRuleVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo.SessionLimitVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo.StaticRoutingVO;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

/**
 * Reads list READ alone, while every create, update, delete and reorder lists READ and WRITE
 * together, so a new endpoint should follow the same split.
 */
public interface TransmissionApiService {

    /**
     * Lists a site's static routes. The QueryDataVO comes from request parameters, a pattern each
     * list endpoint repeats; lists take siteKey first, while writes that carry a VO take the VO
     * first.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/staticRoutings",
            permission = AccessLevel.READ,
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse listStaticRoutings(@PathParam(value = "siteKey") String siteKey,
                                         @VO(src = VO.Source.REQ_PARAM) QueryDataVO vo);

    /**
     * The collection path is a literal repeated in this POST and the GET above, so renaming it
     * means editing both.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/staticRoutings",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse addStaticRouting(@VO StaticRoutingVO vo,
                                       @PathParam(value = "siteKey") String siteKey);

    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/staticRoutings/{staticRoutingId}",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.PUT,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse updateStaticRouting(@VO StaticRoutingVO vo,
                                          @PathParam(value = "siteKey") String siteKey,
                                          @PathParam(value = "staticRoutingId") String staticRoutingId);

    /**
     * There is no VO here, so the route is identified only by siteKey and staticRoutingId from the
     * path.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/staticRoutings/{staticRoutingId}",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.DELETE,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse deleteStaticRouting(@PathParam(value = "siteKey") String siteKey,
                                          @PathParam(value = "staticRoutingId") String staticRoutingId);

    /**
     * Lists policy routes using the options carried by QueryDataVO.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/policyRoutings",
            permission = AccessLevel.READ,
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse listPolicyRoutings(@PathParam(value = "siteKey") String siteKey,
                                         @VO(src = VO.Source.REQ_PARAM) QueryDataVO vo);

    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/policyRoutings",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse addPolicyRouting(@VO PolicyRoutingVO vo,
                                       @PathParam(value = "siteKey") String siteKey);

    /**
     * The id arrives as the path segment, and PolicyRoutingVO also has its own id field. They are
     * separate arguments, and nothing here ties them together.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/policyRoutings/{policyRoutingId}",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.PUT,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse updatePolicyRouting(@VO PolicyRoutingVO vo,
                                          @PathParam(value = "siteKey") String siteKey,
                                          @PathParam(value = "policyRoutingId") String policyRoutingId);

    /**
     * Deletes one policy route by site and policyRoutingId.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/policyRoutings/{policyRoutingId}",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.DELETE,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse deletePolicyRouting(@PathParam(value = "siteKey") String siteKey,
                                          @PathParam(value = "policyRoutingId") String policyRoutingId);

    /**
     * Reordering sits under /cmd rather than /setting/transmission and takes a DragSortIndexVO, so
     * ordering is a command separate from editing a route's fields. This sort uses POST.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/policyRoutings/modifyIndex",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse sortPolicyRoutings(@VO DragSortIndexVO vo,
                                               @PathParam(value = "siteKey") String siteKey);

    /**
     * Lists port-forwarding entries with QueryDataVO options taken from request parameters.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/portForwardings",
            permission = AccessLevel.READ,
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse listPortForwardings(@PathParam(value = "siteKey") String siteKey,
                                          @VO(src = VO.Source.REQ_PARAM) QueryDataVO vo);

    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/portForwardings",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse addPortForwarding(@VO PortForwardingVO vo,
                                        @PathParam(value = "siteKey") String siteKey);

    /**
     * The DELETE below repeats this same path literal with {portForwardingId}, so a rename touches
     * both.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/portForwardings/{portForwardingId}",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.PUT,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse updatePortForwarding(@VO PortForwardingVO vo,
                                           @PathParam(value = "siteKey") String siteKey,
                                           @PathParam(value = "portForwardingId") String portForwardingId);

    /**
     * Deletes one port-forwarding entry, and no body is read.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/portForwardings/{portForwardingId}",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.DELETE,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse deletePortForwarding(@PathParam(value = "siteKey") String siteKey,
                                           @PathParam(value = "portForwardingId") String portForwardingId);

    /**
     * The ALG path has no id segment, and there is no list, add or delete, so ALG is handled as
     * one settings object per site.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/alg",
            permission = AccessLevel.READ,
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse getAlgSettings(@PathParam(value = "siteKey") String siteKey);

    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/alg",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.PUT,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse updateAlgSettings(@VO AlgVO algVO,
                                @PathParam(value = "siteKey") String siteKey);

    /**
     * Lists session-limit rules. GET, PUT and POST all share this one collection path and are told
     * apart only by verb.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/sessionLimits",
            permission = AccessLevel.READ,
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse listSessionLimitRules(@PathParam(value = "siteKey") String siteKey,
                                        @VO(src = VO.Source.REQ_PARAM) QueryDataVO vo);

    /**
     * PUT on the collection path takes a SessionLimitVO rather than a rule VO, which is what
     * separates it from updateSessionLimitRule on the id path.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/sessionLimits",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.PUT,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse updateSessionLimit(@VO SessionLimitVO vo,
                                         @PathParam(value = "siteKey") String siteKey);

    /**
     * POST on the same path adds a single rule from a SessionLimitRuleVO.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/sessionLimits",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse addSessionLimitRule(@VO SessionLimitRuleVO vo,
                                          @PathParam(value = "siteKey") String siteKey);

    /**
     * Updates one rule by sessionLimitId, reusing SessionLimitRuleVO as the add call does.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/sessionLimits/{sessionLimitId}",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.PUT,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse updateSessionLimitRule(@VO SessionLimitRuleVO vo,
                                             @PathParam(value = "siteKey") String siteKey,
                                             @PathParam(value = "sessionLimitId") String sessionLimitId);

    /**
     * Deletes one session-limit rule by sessionLimitId.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/sessionLimits/{sessionLimitId}",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.DELETE,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse deleteSessionLimitRule(@PathParam(value = "siteKey") String siteKey,
                                             @PathParam(value = "sessionLimitId") String sessionLimitId);

    /**
     * Reorders session-limit rules with a DragSortIndexVO. This sort is declared with PATCH while
     * the policy-routing and bandwidth-control sorts use POST, so clients must send the verb each
     * one lists.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/sessionLimits/modifyIndex",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse sortSessionLimitRules(@VO DragSortIndexVO vo,
                                              @PathParam(value = "siteKey") String siteKey);


    /**
     * Lists bandwidth-control rules. As with session limits, this collection path also serves a
     * PUT with BandwidthCtrlVO and a POST with BandwidthCtrlRuleVO.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/bandwidthControls",
            permission = AccessLevel.READ,
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse listBandwidthCtrls(@PathParam(value = "siteKey") String siteKey,
                                            @VO(src = VO.Source.REQ_PARAM) QueryDataVO vo);

    /**
     * The PUT sets the enable switches, threshold and per-port settings held in BandwidthCtrlVO,
     * not a single rule.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/bandwidthControls",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.PUT,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse updateBandwidthCtrl(@VO BandwidthCtrlVO vo,
                                             @PathParam(value = "siteKey") String siteKey);

    /**
     * Adds a rule. BandwidthCtrlRuleVO requires name, status, source ids, WAN port ids, both
     * bandwidths with their units, and mode.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/bandwidthControls",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse addBandwidthCtrlRule(@VO BandwidthCtrlRuleVO vo,
                                              @PathParam(value = "siteKey") String siteKey);

    /**
     * Updates one rule addressed by bandwidthControlId. The placeholder spells out
     * bandwidthControl, while the method and VO names use Ctrl.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/bandwidthControls/{bandwidthControlId}",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.PUT,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse updateBandwidthCtrlRule(@VO BandwidthCtrlRuleVO vo,
                                                  @PathParam(value = "siteKey") String siteKey,
                                                  @PathParam(value = "bandwidthControlId") String bandwidthControlId);

    /**
     * Deletes one bandwidth-control rule by bandwidthControlId.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/transmission/bandwidthControls/{bandwidthControlId}",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.DELETE,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse deleteBandwidthCtrlRule(@PathParam(value = "siteKey") String siteKey,
                                                 @PathParam(value = "bandwidthControlId") String bandwidthControlId);

    /**
     * Reorders bandwidth-control rules through the /cmd path, using POST and a DragSortIndexVO.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/bandwidthControls/modifyIndex",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse sortBandwidthCtrlRules(@VO DragSortIndexVO vo,
                                                  @PathParam(value = "siteKey") String siteKey);

    /**
     * Statistics live under /insight rather than /setting. {type} arrives as a plain String, so
     * the implementation decides which values are accepted.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/insight/portForwarding/{type}",
            permission = AccessLevel.READ,
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse listPortForwardingStats(@PathParam(value = "siteKey") String siteKey,
                                               @PathParam(value = "type") String type,
                                               @VO(src = VO.Source.REQ_PARAM) QueryDataVO vo);

}
