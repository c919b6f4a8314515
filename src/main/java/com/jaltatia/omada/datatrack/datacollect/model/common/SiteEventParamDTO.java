package com.jaltatia.omada.datatrack.datacollect.model.common;

import com.jaltatia.omada.datatrack.datacollect.handler.UploadDataHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SiteEventParamDTO<S extends SiteDTO> extends EventParamDTO {

    private List<S> sites;

    @Override
    public List<EventDataDTO> splitData(EventDataDTO eventDataDTO, UploadDataHandler uploadDataHandler) {
        // Sites come from the passed event's ep, not from this object.
        SiteEventParamDTO<S> siteEventParamDTO = (SiteEventParamDTO<S>) eventDataDTO.getEp();
        List<S> sites = siteEventParamDTO.getSites();

        // halve the site list and split each half further while it is still too large
        List<S> firstSplit = sites.subList(0, sites.size() / 2);
        // Both halves are subList views taken before addNewEl replaces the ep's sites. With 5
        // sites, the halves hold 2 and 3.
        List<S> secondSplit = sites.subList(sites.size() / 2, sites.size());
        List<EventDataDTO> elSplit = new ArrayList<>(2);
        addNewEl(siteEventParamDTO, eventDataDTO, firstSplit, elSplit, uploadDataHandler);
        addNewEl(siteEventParamDTO, eventDataDTO, secondSplit, elSplit, uploadDataHandler);
        return elSplit;
    }

    private void addNewEl(SiteEventParamDTO siteEventParamDTO, EventDataDTO eventDataDTO,
                          List split, List<EventDataDTO> elSplit, UploadDataHandler uploadDataHandler) {
        // Changes the shared ep in place. Only the clone below keeps this half, and the input
        // event ends up holding the last half.
        siteEventParamDTO.setSites(split);
        eventDataDTO.setEp(siteEventParamDTO);
        // Still too large and holding more than one site: split this half again. Otherwise store
        // a copy, so the next setSites cannot alter it.
        if (split.size() > 1 && uploadDataHandler.isPayloadTooLarge(Collections.singletonList(eventDataDTO))) {
            elSplit.addAll(splitData(eventDataDTO, uploadDataHandler));
        } else {
            elSplit.add(eventDataDTO.clone());
        }
    }

    public List<S> getSites() {
        return sites;
    }

    public void setSites(List<S> sites) {
        this.sites = sites;
    }

    @Override
    public String toString() {
        return "SiteEventParamDTO(sites=" + this.getSites() + ")";
    }
}
