/*
 * Serializable category for flow methods, holding a code, a description and an optional parent.
 * Through the parent link, categories form a chain that can be followed upward. Setters store
 * values without checks.
 */
package wfr.rules;

import java.io.Serializable;

public class FlowMethodCategory implements Serializable {
    private String description;
    private Long code;
    private FlowMethodCategory parent;
    private static final long serialVersionUID = -2692991514629464699L;

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public FlowMethodCategory getParent() {
        return parent;
    }

    public void setParent(FlowMethodCategory parent) {
        this.parent = parent;
    }

    public void setCode(Long code) {
        this.code = code;
    }

}
