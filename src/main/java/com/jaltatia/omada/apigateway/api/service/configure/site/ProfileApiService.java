/*
 * Declares the site profile endpoints in four families: time-range schedules, groups addressed by
 * type and id, a MAC filter file import, and rate-limit profiles. The rate-limit list is also
 * offered through a HOTSPOT route. Schedules, groups and rate limits each follow one pattern: GET
 * lists and POST creates on the collection path, while PATCH and DELETE act on an item path. Every
 * write needs READ and WRITE. The methods named for schedules route to the timeranges segment, and
 * item ids come from placeholders whose names differ from the Java parameter names.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.GroupVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.RateLimitProfileVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.ScheduleVO;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;
import org.springframework.web.multipart.MultipartFile;

public interface ProfileApiService {

    /**
     * Listing reads its QueryDataVO from REQ_PARAM, so the query object travels in the query
     * string.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/profiles/timeranges",
            permission = AccessLevel.READ,
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse listSchedules(@PathParam("siteKey") String siteKey,
                                           @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO);

    /**
     * Here the ScheduleVO body is the first parameter, ahead of siteKey, unlike most other add
     * methods.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/profiles/timeranges",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse addSchedule(@VO ScheduleVO scheduleVO, @PathParam("siteKey") String siteKey);

    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/profiles/timeranges/{scheduleProfileId}",
            method = HttpMethod.PATCH,
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse updateSchedule(@PathParam("siteKey") String siteKey,
                                            @PathParam("scheduleProfileId") String id,
                                            @VO ScheduleVO scheduleVO);

    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/profiles/timeranges/{scheduleProfileId}",
            method = HttpMethod.DELETE,
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse deleteSchedule(@PathParam("siteKey") String siteKey,
                                            @PathParam("scheduleProfileId") String id);

    /**
     * listGroups takes a query object, while listGroupsByType below takes only the type segment.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/profiles/groups",
            method = HttpMethod.GET,
            permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse listGroups(@PathParam("siteKey") String siteKey,
                                 @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO);

    /**
     * Adds only {groupType} to the groups prefix. Update and delete below add {groupId} after it,
     * so those item routes address a group by type and then id.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/profiles/groups/{groupType}",
            method = HttpMethod.GET,
            permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse listGroupsByType(@PathParam("siteKey") String siteKey,
                                      @PathParam("groupType") String groupType);

    /**
     * Create posts to the bare groups path with no type segment, unlike update and delete, which
     * carry the type in the path.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/profiles/groups",
            method = HttpMethod.POST,
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            serviceType = ServiceType.CONTROLLER)
    OperationResponse addGroup(@PathParam("siteKey") String siteKey, @VO GroupVO groupVO);

    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/profiles/groups/{groupType}/{groupId}",
            method = HttpMethod.PATCH,
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            serviceType = ServiceType.CONTROLLER)
    OperationResponse updateGroup(@PathParam("siteKey") String siteKey,
                                  @PathParam("groupType") String groupType,
                                  @PathParam("groupId") String groupId,
                                  @VO GroupVO groupVO);

    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/profiles/groups/{groupType}/{groupId}",
            method = HttpMethod.DELETE,
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            serviceType = ServiceType.CONTROLLER)
    OperationResponse deleteGroup(@PathParam("siteKey") String siteKey,
                                  @PathParam("groupType") String groupType,
                                  @PathParam("groupId") String groupId);

    /**
     * A multipart upload for MAC filters under the /files/ prefix, requiring READ and WRITE like
     * the other writes.
     */
    @ControllerApi(
            path = "/api/v2/files/sites/{siteKey}/macFilters",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse importMacAddresses(MultipartFile multipartFile);


    /**
     * Rate-limit profiles have two list routes: this CONTROLLER one and the HOTSPOT one below
     * under /hotspot/. Both are READ only and take just the site key, unlike the schedule and
     * group lists, which accept a query object.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/profiles/rateLimits",
            permission = AccessLevel.READ,
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse listRateLimitProfiles(@PathParam("siteKey") String siteKey);

    @ControllerApi(
            path = "/api/v2/hotspot/sites/{siteKey}/setting/profiles/rateLimits",
            permission = AccessLevel.READ,
            method = HttpMethod.GET,
            serviceType = ServiceType.HOTSPOT
    )
    OperationResponse listRateLimitProfilesOfSite(@PathParam("siteKey") String siteKey);

    /**
     * Add, patch and delete share the rateLimits collection, and the item routes bind
     * {rateLimitId} into a parameter named id.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/profiles/rateLimits",
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse addRateLimitProfile(@PathParam("siteKey") String siteKey,
                                             @VO RateLimitProfileVO rateLimitProfileVO);

    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/profiles/rateLimits/{rateLimitId}",
            method = HttpMethod.PATCH,
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse updateRateLimitProfile(@PathParam("siteKey") String siteKey,
                                             @PathParam("rateLimitId") String id,
                                             @VO RateLimitProfileVO rateLimitProfileVO);

    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/profiles/rateLimits/{rateLimitId}",
            method = HttpMethod.DELETE,
            permission = {AccessLevel.READ, AccessLevel.WRITE},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse deleteRateLimitProfile(@PathParam("siteKey") String siteKey, @PathParam("rateLimitId") String id);
}
