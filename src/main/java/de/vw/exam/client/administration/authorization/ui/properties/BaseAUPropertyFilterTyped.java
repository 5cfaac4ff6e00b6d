package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IFilter;

/**
  * Selects objects of the given type if the user has the functional right
  * for other properties; projects are never selected
  *
  * @param <T>
  */
public class BaseAUPropertyFilterTyped<T extends AdminObjectTO> implements IFilter
{
  private final Class<T> type;

  private final ElementKind kind;


  public BaseAUPropertyFilterTyped( Class<T> type, ElementKind kind )
  {
    this.type = type;
    this.kind = kind;
  }


	@Override
	public boolean select( Object toTest )
	{
		// Without the functional right nothing is selected, whatever its type.
		if( !FunctionalRightHelper.hasFunctionalRight( FunctionalRight.PROPERTIES_OTHER) )
			return false;

		// Projects are rejected before the type test, so a subclass type or additionalSelect
		// cannot select them.
		if( toTest instanceof IProject )
			return false;

		boolean retVal = select( toTest, type, kind );

		// additionalSelect is consulted only when the type test fails.
		if( !retVal )
			retVal = additionalSelect( toTest );

		return retVal;
	}


  public static <U> boolean select( Object toTest, Class<U> type, ElementKind elementType )
  {
    // Only the instance test decides; a null toTest gives false.
    if( type.isInstance( toTest ) )
      return true;
    else
      return false;
  }


  /**
   * Subclasses may provide the implementation for arbitrary properties selection
   *
   * @param toTest
   *
   * @return
   */
  protected boolean additionalSelect(Object toTest)
  {
    return false;
  }
}
