/*
 * Serializable value object carrying workflow identifiers (id, key, name, version, diagram
 * resource name, deployment id) and a boolean flag, with public fields and matching getters.
 */
package cz.talretro.api;

import java.io.Serializable;

public class WorkflowDescriptor implements Serializable {

    public String id;
    public String key;
    public String name;
    public Integer version;
    public String diagramResourceName;
    public String deploymentId;
	/**
	 * A primitive boolean despite the name, read through getStartFormResourceKey; it is false when
	 * the no-arg constructor is used.
	 */
	public boolean startFormResourceKey;

	public WorkflowDescriptor(String id, String key, String name, Integer version, String diagramResourceName, String deploymentId, boolean startFormResourceKey) {
        this.id = id;
        this.key = key;
        this.name = name;
        this.version = version;
        this.diagramResourceName = diagramResourceName;
        this.deploymentId = deploymentId;
		this.startFormResourceKey = startFormResourceKey;
	}

    /**
     * Leaves every reference field null, including version, and the boolean false; the public
     * fields can be assigned directly afterwards.
     */
    public WorkflowDescriptor() {
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public Integer getVersion() {
        return version;
    }

    public String getDiagramResourceName() {
        return diagramResourceName;
    }

    public String getDeploymentId() {
        return deploymentId;
    }

	public boolean getStartFormResourceKey() {
		return startFormResourceKey;
	}
}
