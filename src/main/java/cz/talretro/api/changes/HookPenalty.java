package cz.talretro.api.changes;

/**
 * Some penalty has ocurred during sending the request, that implies some penalty weight for the hook.
 *
 */
public enum HookPenalty
{
    //when the resource ends up to be on multiple urls and the following ones are returned
    PERMANENT_REDIRECT( true, 30 ),
    
    //any http response code but 2XX is considered as a failure and increases the failure counter
    BAD_STATUS_CODE_IN_RESPONSE( true, 20 ),
    
    //when the http response body is larger than 1KB it increases the penalty score
    RESPONSE_HAD_BIG_BODY( false, 10 ),
    
    //if the request processing lasts more than 15 seconds
    REQUEST_TOOK_TOO_LONG( false, 60 ),
    
    //if no http response was returned in the timeout period
    REQUEST_TIMED_OUT( true, 120 ),
    
    //any other exception during processing of the request
    REQUEST_EXCEPTION( true, 180 ),
    
    /**
     * Server error response.
     */
    SERVER_ERROR_RESPONSE( true, 300 ),
    
    /**
     * Internal error.
     */
    INTERNAL_ERROR( true, 600 )
    
    ;
    
    /**
     * Cap applied by calculate; a returned penalty never exceeds it.
     */
    public static final int MAXIMAL_HOOK_PENALTY = 7200;
    /**
     * Milliseconds, matching the 15-second limit of REQUEST_TOOK_TOO_LONG.
     */
    public static final long MAX_REQUEST_TIME_WITHOUT_PENALTY = 15000L;
    /**
     * Matches the 1KB body limit of RESPONSE_HAD_BIG_BODY.
     */
    public static final int MAX_BODY_LENGTH_WITHOUT_PENALTY = 1024;
    
    /**
     * @param currentPenalty Current penalty reccorded in the hook
     * @param isFailure Was the last hook call a failure
     * @param penaltyIncrement Penalty accumulated while contacting the hook URL
     * @return New penalty value 
     */
    public static int calculate( int currentPenalty, boolean isFailure, int penaltyIncrement )
    {
        // A success with no increment clears the penalty to 0. Halving truncates. Example: current
        // 101, no failure, increment 10 gives 50 + 10 = 60. A failure with increment 20 gives 121.
        // Current 7000 with failure and increment 600 is capped at 7200.
        if( penaltyIncrement != 0 || isFailure )
        {
            // the penalty decreases by half if it was not a failure and is increased by the increment
            final int base = isFailure ? currentPenalty : currentPenalty / 2;
            // can never be bigger than MAXIMAL_HOOK_PENALTY
            return Math.min( MAXIMAL_HOOK_PENALTY, base + penaltyIncrement );
        } 
        else
        {
            return 0;
        }
    }
    
    public final boolean isFailure;
    public final int score;

    private HookPenalty( boolean isFailure, int score )
    {
        this.isFailure = isFailure;
        this.score = score;
    }
}
