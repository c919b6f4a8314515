/*
 * Merges a new per-port switch config into an older one. mergeContent pairs each old port entry
 * with the new entry that covers exactly the same port set. It folds that new entry's sub-settings
 * into the old entry through mergeBeanProperties and mergeMirror, then drops the folded new entry.
 * New entries that were not folded in go ahead of all old entries in a fresh list, which is stored
 * on the old config and returned. Sub-settings are merged property by property, so a field the new
 * config leaves null keeps the old value.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osw.OswPort;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortConfig;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortMirror;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.ClassUtils;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OswPortCommand extends MergeableCommand<OswPort> {

    private static final Logger logger = LoggerFactory.getLogger(OswPortCommand.class);

    @Override
    protected OswPort mergeContent(OswPort newContent, OswPort oldContent) {
        // Both lists are raw, so the casts rely on them holding OswPortConfig; oldPorts must be
        // non-null because it is iterated, and newPorts must be non-null because it is copied into
        // the result.
        List oldPorts = oldContent.getPorts();
        List newPorts = newContent.getPorts();

        // Example: old entries for ports {1,2} and {3}, new entries for {1,2} and {5}; {1,2} is
        // folded into the old entry and removed from newPorts, {3} finds no match, and the result
        // is [{5}, merged {1,2}, {3}].
        for (OswPortConfig oldPortConfig : (List<OswPortConfig>) oldPorts) {
            OswPortConfig newPortConfig = findPortConfig(oldPortConfig.getPortList(), newPorts);
            if (newPortConfig == null) {
                continue;
            }
            // A null result means the merge failed, so the new entry stays in newPorts and ends up
            // in the result beside the old one.
            if (mergePortConfig(newPortConfig, oldPortConfig) != null) {
                // Removing from newPorts does not disturb the loop, which walks oldPorts.
                newPorts.remove(newPortConfig);
            }
        }

        // New entries come first, then old ones, and the old config object is reused to carry the
        // result.
        List totalPortConfigs = new ArrayList<>();
        totalPortConfigs.addAll(newPorts);
        totalPortConfigs.addAll(oldPorts);
        oldContent.setPorts(totalPortConfigs);

        return oldContent;
    }

    /**
     * Folds each sub-setting of the new entry into the old one in place and returns the old entry,
     * or null when the port sets differ or any step throws.
     */
    private OswPortConfig mergePortConfig(OswPortConfig newPortConfig, OswPortConfig oldPortConfig) {

        if (!newPortConfig.getPortList().equals(oldPortConfig.getPortList())) {
            logger.error("Cannot merge port config, oldPortList is: {}, newPortList is: {}",
                    newPortConfig.getPortList(), oldPortConfig.getPortList());
            return null;
        }

        try {
            // Argument order matters: the new sub-setting is passed as dest, so its non-null
            // fields overwrite the old one's.
            oldPortConfig.setPort(mergeBeanProperties(newPortConfig.getPort(), oldPortConfig.getPort()));
            oldPortConfig.setPoe(mergeBeanProperties(newPortConfig.getPoe(), oldPortConfig.getPoe()));
            oldPortConfig.setVlan(mergeBeanProperties(newPortConfig.getVlan(), oldPortConfig.getVlan()));
            oldPortConfig.setVoiceVlan(
                    mergeBeanProperties(newPortConfig.getVoiceVlan(), oldPortConfig.getVoiceVlan()));
            oldPortConfig.setDot1x(mergeBeanProperties(newPortConfig.getDot1x(), oldPortConfig.getDot1x()));
            oldPortConfig.setPortIsolation(
                    mergeBeanProperties(newPortConfig.getPortIsolation(), oldPortConfig.getPortIsolation()));
            oldPortConfig.setStormCtrl(
                    mergeBeanProperties(newPortConfig.getStormCtrl(), oldPortConfig.getStormCtrl()));
            oldPortConfig.setLldp(mergeBeanProperties(newPortConfig.getLldp(), oldPortConfig.getLldp()));
            oldPortConfig.setBandCtrl(
                    mergeBeanProperties(newPortConfig.getBandCtrl(), oldPortConfig.getBandCtrl()));
            oldPortConfig.setStp(mergeBeanProperties(newPortConfig.getStp(), oldPortConfig.getStp()));
            oldPortConfig.setLoopback(
                    mergeBeanProperties(newPortConfig.getLoopback(), oldPortConfig.getLoopback()));
            oldPortConfig.setIgmpSnoop(
                    mergeBeanProperties(newPortConfig.getIgmpSnoop(), oldPortConfig.getIgmpSnoop()));
            // Mirroring is not merged field by field; mergeMirror picks one whole object and may
            // rewrite its operation, and here the old value is passed first.
            oldPortConfig.setMirroring(mergeMirror(oldPortConfig.getMirroring(), newPortConfig.getMirroring()));
        } catch (Exception e) {
            logger.error("Failed to merge oldPortConfig: {}, newPortConfig: {}", newPortConfig, oldPortConfig, e);
            return null;
        }

        return oldPortConfig;
    }

    /**
     * Returns the first config whose port set equals portList, or null when either side is null or
     * empty or nothing matches; set equality ignores order, so {2,1} matches {1,2}.
     */
    private OswPortConfig findPortConfig(Set<Integer> portList, List<OswPortConfig> portConfigs) {
        if (CollectionUtils.isEmpty(portList) || CollectionUtils.isEmpty(portConfigs)) {
            return null;
        }

        for (OswPortConfig portConfig : portConfigs) {
            if (portList.equals(portConfig.getPortList())) {
                return portConfig;
            }
        }
        return null;
    }

    /**
     * Chooses which mirroring object survives from the pair's operation codes: a null side yields
     * the other, an unknown code yields null, and in the other cases the new object is returned,
     * possibly with its operation rewritten, or null.
     */
    private OswPortMirror mergeMirror(OswPortMirror oldPortMirror, OswPortMirror newPortMirror) {

        if (oldPortMirror == null) {
            return newPortMirror;
        }
        if (newPortMirror == null) {
            return oldPortMirror;
        }

        OperationType oldAct = OperationType.fromValue(oldPortMirror.getOperation());
        OperationType newAct = OperationType.fromValue(newPortMirror.getOperation());

        if (oldAct == null || newAct == null) {
            logger.warn("Unsupported mirroring operation, oldAct: {}, newAct: {}",
                    oldPortMirror.getOperation(), newPortMirror.getOperation());
            return null;
        }

        switch (oldAct) {
            // A modify followed by an add becomes a single modify; any other new action passes
            // through unchanged.
            case MODIFY:
                if (OperationType.ADD == newAct) {
                    newPortMirror.setOperation(OperationType.MODIFY.getValue());
                    logger.warn("Merging OswPortMirror error, oldAct is {}, newAct is {}, handle as {}",
                            oldPortMirror, newPortMirror, newPortMirror);
                    return newPortMirror;
                } else if (OperationType.MODIFY == newAct) {
                    return newPortMirror;
                } else {
                    return newPortMirror;
                }

            // A delete followed by an add becomes a modify; a delete followed by a modify or a
            // delete keeps the new object as it is, with a warning.
            case DELETE:
                if (OperationType.ADD == newAct) {
                    newPortMirror.setOperation(OperationType.MODIFY.getValue());
                    return newPortMirror;
                } else if (OperationType.MODIFY == newAct) {
                    logger.warn("Merging OswPortMirror error, old is {}, new is {}, handle as {}",
                            oldPortMirror, newPortMirror, newPortMirror);
                    return newPortMirror;
                } else {
                    logger.warn("Merging OswPortMirror error, oldAct is {}, newAct is {}, handle as {}",
                            oldPortMirror, newPortMirror, newPortMirror);
                    return newPortMirror;
                }

            // An add followed by a modify stays an add carrying the new fields; an add followed by
            // an add keeps the new object; any other new action, such as delete, yields null and
            // clears mirroring on the merged entry.
            case ADD:
                if (OperationType.ADD == newAct) {
                    logger.warn("Merging OswPortMirror error, oldAct is {}, newAct is {}, handle as {}",
                            oldPortMirror, newPortMirror, newPortMirror);
                    return newPortMirror;
                } else if (OperationType.MODIFY == newAct) {
                    newPortMirror.setOperation(OperationType.ADD.getValue());
                    return newPortMirror;
                }
                return null;

            default:
                return null;
        }
    }

    /**
     * If either argument is null, the other is returned. Otherwise the non-null properties of dest
     * are copied into source, which is returned; a property that cannot be copied is logged and
     * skipped.
     */
    private <T> T mergeBeanProperties(T dest, T source) {
        if (dest == null) {
            return source;
        }
        if (source == null) {
            return dest;
        }

        final Class<?> targetClazz = source.getClass();

        // Setter and getter descriptors both come from source's runtime class, and the getter is
        // invoked on dest; properties with no setter, such as class from getClass, are skipped.
        for (PropertyDescriptor targetPd : BeanUtils.getPropertyDescriptors(targetClazz)) {
            final Method writeMethod = targetPd.getWriteMethod();
            if (writeMethod != null) {
                final PropertyDescriptor sourcePd =
                        BeanUtils.getPropertyDescriptor(targetClazz, targetPd.getName());
                if (sourcePd != null) {
                    final Method readMethod = sourcePd.getReadMethod();
                    if (readMethod != null) {
                        if (ClassUtils.isAssignable(writeMethod.getParameterTypes()[0],
                                readMethod.getReturnType())) {
                            try {
                                if (!Modifier.isPublic(readMethod.getDeclaringClass().getModifiers())) {
                                    readMethod.setAccessible(true);
                                }
                                final Object value = readMethod.invoke(dest);
                                // A field the new config leaves unset keeps the old value.
                                if (value == null) {
                                    continue;
                                }
                                if (!Modifier.isPublic(writeMethod.getDeclaringClass().getModifiers())) {
                                    writeMethod.setAccessible(true);
                                }
                                writeMethod.invoke(source, value);
                            } catch (Throwable ex) {
                                logger.warn("Could not copy property '{}' from newConfig to oldConfig", targetPd,
                                        ex);
                            }
                        }
                    }
                }
            }
        }
        return source;
    }
}
