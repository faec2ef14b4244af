-- NY START: Jane Doe has the module, so Home shows its tile (Module 24 'NY-START' in seed.sql)
INSERT INTO UserModule(UserID, ModuleID) VALUES (101, 24);
INSERT INTO UserRight VALUES (101, 'NY-START', 1, 0, 0);
