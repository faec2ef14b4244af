-- Stand-in data for the service summary (methods/employee.xml REST endpoints): a finished Day Habilitation session of
-- jdoe yesterday with two individuals and their services (runs after seed/service_delivery.sql, which makes ChecklistEntry).
INSERT INTO ClientServiceGroup(ClientServiceGroupID, EmployeeID, UserID, SiteID, TherapyID, StartTime, EndTime, ModeOfSupport, SessionType)
  VALUES (4900, 5001, 101, 100, 10, DATEADD(MINUTE, 570, CAST(DATEADD(DAY, -1, CURRENT_DATE) AS TIMESTAMP)),
          DATEADD(MINUTE, 660, CAST(DATEADD(DAY, -1, CURRENT_DATE) AS TIMESTAMP)), 'Face-to-Face', 'GROUP');
INSERT INTO ChecklistEntry(ClientServiceGroupID, ClientID, SiteID, TherapyID, MSC_HPServicesID, MSC_ChecklistCueID, UserID, ChecklistDate)
  VALUES (4900, 1, 100, 10, 1001, 11, 101, FORMATDATETIME(DATEADD(DAY, -1, CURRENT_DATE), 'MM/dd/yyyy')),
         (4900, 1, 100, 10, 1003, 13, 101, FORMATDATETIME(DATEADD(DAY, -1, CURRENT_DATE), 'MM/dd/yyyy')),
         (4900, 2, 100, 10, 1002, 12, 101, FORMATDATETIME(DATEADD(DAY, -1, CURRENT_DATE), 'MM/dd/yyyy'));
