package cz.talretro.api.actions;

import cz.talretro.service.WSBusinessException;

/**
 * Generic interface for actions. Action is "parametrizable Runnable" with a "read-only" interface.
 */
public interface Action
{
    /**
     * Shared no-op action for callers that need an Action but have nothing to run.
     */
    public static final Action EMPTY = new Action()
    {
        @Override
        public void go() throws WSBusinessException
        {
            // do nothing
        }
    };

    /**
     * Runs the action sharing parameters of the Action object.
     */
    public void go() throws WSBusinessException;
}
