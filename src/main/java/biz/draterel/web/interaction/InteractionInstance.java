/*
 * Holds the state of one interaction as property sets on two levels: one for the interaction and
 * one for each step. Steps keep the order in which they were added and are found by definition
 * name. A step reads its own properties first and, when asked to inherit, falls back to the
 * interaction's. Everything is held in memory only.
 */
package biz.draterel.web.interaction;

import biz.draterel.web.properties.PropertySet;
import biz.draterel.web.properties.TransientPropertySet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * An interaction: its own properties and the steps taken in it.
 */
public class InteractionInstance {
    private PropertySet properties = new TransientPropertySet();
    private Collection steps = new ArrayList();

    public PropertySet getProperties() {
        return properties;
    }

    /**
     * Duplicate definition names are kept: adding the same name twice gives two steps, and
     * getStepsByDefinitionName returns both.
     */
    public StepInstance addStep(String definitionName, String status) {
        StepInstance ret = new StepInstance(definitionName, status);
        steps.add(ret);
        return ret;
    }

    /**
     * @return the steps of that definition, in the order added
     */
    public Collection getStepsByDefinitionName(String definitionName) {
        Collection ret = new ArrayList();
        for (Iterator it = steps.iterator(); it.hasNext(); ) {
            StepInstance step = (StepInstance) it.next();
            // This is an exact, case-sensitive match; a name with no steps gives an empty
            // collection, never null.
            if (step.definitionName.equals(definitionName)) {
                ret.add(step);
            }
        }
        return ret;
    }

    /**
     * A non-static inner class, so each step stays tied to the interaction that created it and can
     * reach that interaction's properties.
     */
    public class StepInstance {
        private String definitionName;
        private String status;
        private PropertySet properties = new TransientPropertySet();

        StepInstance(String definitionName, String status) {
            this.definitionName = definitionName;
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        public PropertySet getProperties() {
            return properties;
        }

        public Object getProperty(String name) {
            return getProperty(name, false);
        }

        /**
         * @param inherit true to take a name that the step lacks from the interaction's properties
         */
        public Object getProperty(String name, boolean inherit) {
            Object ret = properties.get(name);
            // The fallback is triggered only by null, so a property that the step stores with a
            // null value also falls back to the interaction.
            return ret == null && inherit ? InteractionInstance.this.properties.get(name) : ret;
        }
    }
}
