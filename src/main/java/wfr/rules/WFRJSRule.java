/*
 * Runs a rule whose body is executed as client-side JavaScript while a server thread waits for it
 * to finish. The constructors call init, which reads the rule definition's PARAM and VAR children
 * into the input and variable arrays and sets every value to VARIANT_NULL. run stores the
 * arguments, sets dummyRunning and polls once a second until endExecution clears the flag or a
 * resume flag is set. setVariableValue records each written name, and debug clears those records
 * first, so hasChanged reports only writes made since the last debug call.
 */
package wfr.rules;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

import wfr.exceptions.WFRRuleException;
import wfr.sys.WFRFormData;
import wfr.util.Logger;

public class WFRJSRule extends WFRRule implements RulesConstants
{
    private static Logger logger=Logger.getLogger(WFRJSRule.class);
    protected Object variableSemaphore = new Object ();
    /**
     * A list rather than a set, so a name written twice is stored twice; hasChanged only tests
     * whether it is present.
     */
    protected List<String> changedVariables = new ArrayList<String> ();
    
	public WFRJSRule(WFRRuleManager manager,WFRRuleClient client, String ruleName)
	throws Exception
	{
		super(manager,client.getData().connection(), client, new WFRFormData());
		// Assigned after super and before init, because init looks up the rule definition by this
		// name.
		this.ruleName=ruleName;
		init();
	}
	
	public WFRJSRule()
	throws Exception
	{
		super();
		init();		
	}
	
    public Variant execute(Variant... args)
    throws Exception
    {
        // Delegates to the inherited two-argument execute with its flag set to true.
        return execute(true,args);
    }	
	
    private void init()
    throws Exception
    {
        Element def=manager.getRuleDefinition(connection, ruleName).getRoot();
        
        List parametros=def.getChildren("PARAM");
        // Both arrays are sized to the PARAM count, and position ii in inputNames matches position
        // ii in currentInputs.
        inputNames = new String[parametros.size()];
        currentInputs= new Variant[parametros.size()];
        
        for(int ii=0;ii<parametros.size();ii++)
        {
            Element elem = (Element) parametros.get(ii);
            
            
            inputNames[ii]= elem.getValue();
            currentInputs[ii]=Variant.VARIANT_NULL;
            // One TYPE entry is appended for each parameter, in definition order.
            metaData.add(elem.getAttributeValue("TYPE"));
        }
        
        List variables=def.getChildren("VAR");
        variableNames = new String[variables.size()];
        currentVariables= new Variant[variables.size()];
        for(int i=0;i<variables.size();i++){
            Element elem = (Element) variables.get(i);
            variableNames[i]= elem.getValue();
            currentVariables[i]=Variant.VARIANT_NULL;
        }
    }

    public Variant debug(Variant intercambioStatement, Variant intercambioLine) throws Exception {
       // Clearing before delegating limits hasChanged to writes made during this debug step.
       clearChangedVariables();
       return super.debug(intercambioStatement, intercambioLine);
    }
    
    public boolean hasChanged(String variable) {
        return changedVariables.contains(variable);
    }
    
    @Override
    public void setVariableValue(String name, Variant value)
            throws WFRRuleException {
        // The name is recorded before the base call, so it stays recorded even if that call
        // throws.
        changedVariables.add(name);
        super.setVariableValue(name,value);
    }
    
    private void clearChangedVariables(){
        changedVariables.clear();
    }
    /**
     * Set by run and cleared by endExecution; both polling loops test it once per second.
     */
    protected boolean dummyRunning=false;



    /***
     * Espera a que se termine de ejecutar su cuerpo
     * Se usa para esperar a que se ejecute el código js del cliente. 
     */
    public void waitEnd()
    {
        try
        {
            while(dummyRunning){
                try{
                   Thread.sleep(1000);
               }catch(Exception e){};

               // If checkInterrupt throws, the outer catch logs the exception and the wait ends.
               checkInterrupt();
               if(resumedAll||resumedCurrent){
                   return;
               }
            }
        }catch (Exception e) {
            logger.error(e);
        }
    }

    /****
     * Para ejecutar el código del cliente en javascript. 
     * Se utiliza para que no se salga del flujo.
     * Cuando se interrupene recibe la señal con checkInterrupt().
     */
    
    public Variant run(Variant... args) throws Exception {
        // A timeout of Long.MAX_VALUE keeps the base timeout from cutting short the open-ended
        // wait below.
        setTimeout(Long.MAX_VALUE);
        // Arguments are copied by position, so passing more arguments than declared PARAMs throws
        // ArrayIndexOutOfBoundsException.
        for (int i=0;i<args.length;i++){
            currentInputs[i]=args[i];
        }
        dummyRunning = true;
        
        while(dummyRunning){
            try{
               Thread.sleep(1000);
            }
            catch(Exception e){}

            // Unlike waitEnd, run does not catch exceptions from checkInterrupt, so they reach the
            // caller.
            checkInterrupt();
            if(resumedAll||resumedCurrent){
               return Variant.VARIANT_NULL;
            }
        }
        // The result is always VARIANT_NULL; values come back through the rule's variables.
        return Variant.VARIANT_NULL;
    }

    public void endExecution(){

        Iterator iterator = children.iterator();
        WFRRule child;
        while (iterator.hasNext()){
            child = (WFRRule)iterator.next();
            // Only JavaScript children are ended. The recursion is depth-first, so each child
            // releases its own children before itself.
            if(child instanceof WFRJSRule){
                ((WFRJSRule) child).endExecution();
                ((WFRJSRule) child).waitEnd();
            }
        }
        // Cleared last, so this rule's run loop exits only after every JavaScript child has been
        // released.
        dummyRunning=false;
    }
}
